package app.core;

public final class UriImpl {
}
