package app.core;

public class GraphicsResource {
}
