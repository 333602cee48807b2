package app.core;

public final class ArcShape {
}
