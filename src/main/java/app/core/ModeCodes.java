package app.core;

public final class ModeCodes {
}
