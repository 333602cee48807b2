package app.core;

public class OffsetEntry {
}
