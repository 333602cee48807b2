package app.core;

public class GraphicsState5 {
}
