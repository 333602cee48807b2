package app.core;

public class Iso2022JpDetector {
}
