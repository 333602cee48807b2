package app.core;

public class LinkNode {
}
