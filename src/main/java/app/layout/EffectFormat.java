package app.layout;

public final class EffectFormat {
}
