package app.core;

public class ImageMapper {
}
