package app.core;

public abstract class Filter {
}
