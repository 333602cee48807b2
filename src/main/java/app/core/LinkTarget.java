package app.core;

public class LinkTarget {
}
