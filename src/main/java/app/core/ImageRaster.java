package app.core;

public final class ImageRaster {
}
