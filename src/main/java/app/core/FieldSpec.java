package app.core;

public class FieldSpec {
}
