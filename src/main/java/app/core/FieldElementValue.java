package app.core;

public class FieldElementValue {
}
