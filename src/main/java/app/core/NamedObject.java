package app.core;

public class NamedObject {
}
