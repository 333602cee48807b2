package app.layout;

public final class StandardColors {
}
