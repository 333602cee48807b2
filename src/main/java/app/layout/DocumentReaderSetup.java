package app.layout;

public final class DocumentReaderSetup {
}
