package app.core;

public final class LocaleIds {
}
