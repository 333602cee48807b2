package app.core;

public class FontInfo {
}
