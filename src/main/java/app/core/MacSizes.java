package app.core;

public final class MacSizes {
}
