package app.layout;

public final class DocumentNode2 {
}
