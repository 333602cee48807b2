package app.core;

public final class Document {
}
