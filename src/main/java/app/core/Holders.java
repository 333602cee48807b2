package app.core;

public final class Holders {
}
