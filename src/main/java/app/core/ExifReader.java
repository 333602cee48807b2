package app.core;

public class ExifReader {
}
