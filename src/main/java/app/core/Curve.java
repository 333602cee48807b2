package app.core;

public abstract class Curve {
}
