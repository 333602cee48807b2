package app.core;

public class EucKrDetector {
}
