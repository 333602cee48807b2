package app.core;

public class LruCache {
}
