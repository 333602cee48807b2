package app.core;

public final class MatrixFormatter {
}
