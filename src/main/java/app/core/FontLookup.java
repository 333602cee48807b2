package app.core;

public interface FontLookup {
}
