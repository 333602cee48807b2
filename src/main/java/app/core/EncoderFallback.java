package app.core;

public interface EncoderFallback {
}
