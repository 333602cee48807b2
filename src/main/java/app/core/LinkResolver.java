package app.core;

public interface LinkResolver {
}
