package app.layout;

public final class ElementNode5 {
}
