package app.layout;

public final class FormattedNode {
}
