package app.core;

public class PackedLayout {
}
