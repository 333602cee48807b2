package app.core;

public abstract class Compressor {
}
