package app.core;

public interface Named {
}
