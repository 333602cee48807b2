package app.layout;

public final class EffectContext {
}
