package app.core;

public abstract class EncoderStrategy {
}
