package app.layout;

public final class DisplayUnits {
}
