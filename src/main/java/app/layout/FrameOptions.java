package app.layout;

public interface FrameOptions {
}
