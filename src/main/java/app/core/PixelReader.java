package app.core;

public class PixelReader {
}
