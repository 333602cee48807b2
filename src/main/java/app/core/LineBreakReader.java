package app.core;

public class LineBreakReader {
}
