package app.core;

public class FontCacheEntry {
}
