package app.layout;

public final class ExpandoLike {
}
