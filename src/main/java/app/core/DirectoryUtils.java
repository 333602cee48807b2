package app.core;

public final class DirectoryUtils {
    private DirectoryUtils() {
    }
}
