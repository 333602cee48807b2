package app.core;

public abstract class FontKey {
}
