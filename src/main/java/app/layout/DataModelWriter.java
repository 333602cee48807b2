package app.layout;

public final class DataModelWriter {
}
