package app.core;

public class ErrorCause {
}
