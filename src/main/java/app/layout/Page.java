package app.layout;

public final class Page {
}
