package app.layout;

public final class ExtrusionWriter {
}
