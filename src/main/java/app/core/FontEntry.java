package app.core;

public class FontEntry {
}
