package app.core;

public interface FontProvider {
}
