package app.core;

public final class SpellingSettings {
}
