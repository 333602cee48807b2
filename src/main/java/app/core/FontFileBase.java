package app.core;

public abstract class FontFileBase {
}
