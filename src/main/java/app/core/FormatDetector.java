package app.core;

public abstract class FormatDetector {
}
