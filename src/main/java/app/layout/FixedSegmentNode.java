package app.layout;

public final class FixedSegmentNode {
}
