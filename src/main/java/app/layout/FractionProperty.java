package app.layout;

public final class FractionProperty {
}
