package app.core;

public final class MapLookup {
}
