package app.core;

public class EmptyEffect {
}
