package app.core;

public interface Finishable {
}
