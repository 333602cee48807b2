package app.core;

public final class PdfErrors {
}
