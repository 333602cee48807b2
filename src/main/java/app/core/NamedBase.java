package app.core;

public abstract class NamedBase {
}
