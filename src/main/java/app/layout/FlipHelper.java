package app.layout;

public final class FlipHelper {
}
