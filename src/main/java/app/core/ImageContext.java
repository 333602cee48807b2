package app.core;

public class ImageContext {
}
