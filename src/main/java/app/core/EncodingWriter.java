package app.core;

public abstract class EncodingWriter {
}
