package app.core;

public class KeyAlgorithm {
}
