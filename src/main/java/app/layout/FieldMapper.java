package app.layout;

public final class FieldMapper {
}
