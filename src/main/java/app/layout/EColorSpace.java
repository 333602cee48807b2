package app.layout;

public final class EColorSpace {
}
