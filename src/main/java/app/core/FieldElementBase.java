package app.core;

public class FieldElementBase {
}
