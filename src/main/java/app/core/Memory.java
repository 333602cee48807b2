package app.core;

public final class Memory {
}
