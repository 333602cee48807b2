package app.core;

public class TransformState implements ResourceSet {
}
