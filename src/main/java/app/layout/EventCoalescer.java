package app.layout;

public final class EventCoalescer {
}
