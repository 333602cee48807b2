package app.layout;

public class FrameLayouter {
}
