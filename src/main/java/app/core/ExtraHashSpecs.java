package app.core;

public final class ExtraHashSpecs {
}
