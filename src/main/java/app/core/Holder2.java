package app.core;

public interface Holder2 {
}
