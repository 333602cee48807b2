package app.core;

public final class GuardMode {
}
