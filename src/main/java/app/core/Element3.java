package app.core;

public abstract class Element3 {
}
