package app.core;

public class FieldValue {
}
