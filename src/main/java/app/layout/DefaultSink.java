package app.layout;

public final class DefaultSink {
}
