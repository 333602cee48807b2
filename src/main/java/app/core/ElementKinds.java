package app.core;

public final class ElementKinds {
}
