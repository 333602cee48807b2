package app.core;

public final class HeightBits {
}
