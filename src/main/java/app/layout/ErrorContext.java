package app.layout;

public final class ErrorContext {
}
