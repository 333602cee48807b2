package app.layout;

public final class RenderGroup {
}
