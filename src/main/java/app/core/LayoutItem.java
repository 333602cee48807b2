package app.core;

public interface LayoutItem {
}
