package app.core;

public class ImageTypeOne {
}
