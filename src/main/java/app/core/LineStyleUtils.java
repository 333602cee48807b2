package app.core;

public final class LineStyleUtils {
}
