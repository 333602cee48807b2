package app.core;

public class ImageTransform {
}
