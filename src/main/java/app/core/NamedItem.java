package app.core;

public interface NamedItem {
}
