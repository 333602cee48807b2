package app.core;

public final class LinkResolvers {
}
