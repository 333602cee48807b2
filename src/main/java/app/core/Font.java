package app.core;

public class Font {
}
