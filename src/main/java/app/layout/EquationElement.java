package app.layout;

public final class EquationElement {
}
