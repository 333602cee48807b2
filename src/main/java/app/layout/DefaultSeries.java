package app.layout;

public final class DefaultSeries {
}
