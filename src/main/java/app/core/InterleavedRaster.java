package app.core;

public class InterleavedRaster {
}
