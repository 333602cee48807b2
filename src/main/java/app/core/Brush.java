package app.core;

public class Brush {
}
