package app.core;

public final class EscaperFactories {
}
