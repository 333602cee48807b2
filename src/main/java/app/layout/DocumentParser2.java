package app.layout;

public final class DocumentParser2 {
}
