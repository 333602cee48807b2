package app.core;

public final class ModeGuard {
}
