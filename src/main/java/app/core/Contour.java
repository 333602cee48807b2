package app.core;

public class Contour {
}
