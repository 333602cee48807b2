package app.core;

public class Hasher {
}
