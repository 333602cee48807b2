package app.core;

public class HtmlSharedCache {
}
