package app.core;

public class ObjectIdentifier {
}
