package app.core;

public final class OutputSettings {
}
