package app.core;

public class GraphicsWriter {
}
