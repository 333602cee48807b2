package app.core;

public class ImageBounds {
}
