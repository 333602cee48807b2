package app.core;

public abstract class LineContainer {
}
