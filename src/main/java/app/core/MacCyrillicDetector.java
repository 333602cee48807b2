package app.core;

public class MacCyrillicDetector {
}
