package app.layout;

public final class FillMasks {
}
