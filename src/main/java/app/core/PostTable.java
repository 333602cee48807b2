package app.core;

public final class PostTable {
}
