package app.layout;

public final class EvaluationContext {
}
