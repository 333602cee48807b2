package app.core;

public final class PackedFloats {
}
