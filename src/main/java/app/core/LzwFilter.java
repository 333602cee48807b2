package app.core;

public class LzwFilter {
}
