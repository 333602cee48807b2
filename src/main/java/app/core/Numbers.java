package app.core;

public final class Numbers {
}
