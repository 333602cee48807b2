package app.core;

public class FontBuilder {
}
