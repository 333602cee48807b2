package app.core;

public final class HashHelpers {
}
