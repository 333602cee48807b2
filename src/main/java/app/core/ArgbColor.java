package app.core;

public final class Color2 {
}
