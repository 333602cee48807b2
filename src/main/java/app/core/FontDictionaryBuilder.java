package app.core;

public final class FontDictionaryBuilder {
}
