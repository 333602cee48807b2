package app.core;

public class ImageReader {
}
