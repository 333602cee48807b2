package app.core;

public final class ResourceSet {
}
