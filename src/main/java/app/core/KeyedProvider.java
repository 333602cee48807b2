package app.core;

public abstract class KeyedProvider {
}
