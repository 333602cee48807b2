package app.core;

public final class LockWriter {
}
