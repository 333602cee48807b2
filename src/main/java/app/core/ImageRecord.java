package app.core;

public class ImageRecord {
}
