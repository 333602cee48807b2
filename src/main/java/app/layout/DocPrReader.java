package app.layout;

public final class DocPrReader {
}
