package app.core;

public class LineOptions {
}
