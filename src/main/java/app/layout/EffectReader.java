package app.layout;

public final class EffectReader {
}
