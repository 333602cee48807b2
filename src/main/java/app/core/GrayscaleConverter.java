package app.core;

public final class GrayscaleConverter {
}
