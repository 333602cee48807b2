package app.core;

public final class PackedInts {
}
