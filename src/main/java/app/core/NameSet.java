package app.core;

public abstract class NameSet {
}
