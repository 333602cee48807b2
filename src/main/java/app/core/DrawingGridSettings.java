package app.core;

public class DrawingGridSettings {
}
