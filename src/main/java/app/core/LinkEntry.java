package app.core;

public class LinkEntry {
}
