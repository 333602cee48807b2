package app.layout;

public final class DocObject {
}
