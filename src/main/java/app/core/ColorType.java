package app.core;

public abstract class ColorType {
}
