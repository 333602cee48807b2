package app.layout;

public final class Stroke {
}
