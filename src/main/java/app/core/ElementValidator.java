package app.core;

public class ElementValidator {
}
