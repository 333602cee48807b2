package app.layout;

public final class ElementToken4 {
}
