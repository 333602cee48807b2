package app.core;

public class FieldMapWriter {
}
