package app.core;

public final class FileFormatNames {
}
