package app.core;

public final class ErrorCodes {
}
