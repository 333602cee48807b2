package app.core;

public class GraphicsObjectTable {
}
