package app.core;

public class KeyKind {
}
