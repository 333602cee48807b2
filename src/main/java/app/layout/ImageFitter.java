package app.layout;

public interface ImageFitter {
}
