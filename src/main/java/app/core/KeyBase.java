package app.core;

public abstract class KeyBase {
}
