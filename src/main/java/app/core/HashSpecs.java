package app.core;

public final class HashSpecs {
}
