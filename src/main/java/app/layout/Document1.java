package app.layout;

public final class Document1 {
}
