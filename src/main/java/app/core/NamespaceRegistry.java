package app.core;

public class NamespaceRegistry {
}
