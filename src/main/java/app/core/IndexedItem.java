package app.core;

public interface IndexedItem {
}
