package app.core;

public final class SymbolCanvas {
}
