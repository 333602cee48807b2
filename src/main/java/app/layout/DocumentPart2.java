package app.layout;

public final class DocumentPart2 {
}
