package app.core;

public abstract class NsXmlWriterBase {
}
