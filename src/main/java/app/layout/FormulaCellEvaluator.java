package app.layout;

public final class FormulaCellEvaluator {
}
