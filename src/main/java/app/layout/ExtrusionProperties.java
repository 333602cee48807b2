package app.layout;

public final class ExtrusionProperties {
}
