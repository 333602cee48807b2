package app.core;

public abstract class OdsoWriter {
}
