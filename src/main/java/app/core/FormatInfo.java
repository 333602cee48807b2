package app.core;

public interface FormatInfo {
}
