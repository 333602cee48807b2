package app.layout;

public final class DocxXmlWriter {
}
