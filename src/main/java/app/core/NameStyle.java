package app.core;

public interface NameStyle {
}
