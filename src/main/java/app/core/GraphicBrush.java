package app.core;

public class GraphicBrush {
}
