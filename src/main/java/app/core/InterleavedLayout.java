package app.core;

public class InterleavedLayout {
}
