package app.core;

public interface IndexHolder {
}
