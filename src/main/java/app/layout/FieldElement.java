package app.layout;

public final class FieldElement {
}
