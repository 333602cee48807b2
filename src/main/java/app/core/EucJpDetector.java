package app.core;

public class EucJpDetector {
}
