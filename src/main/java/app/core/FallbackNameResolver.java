package app.core;

public class FallbackNameResolver {
}
