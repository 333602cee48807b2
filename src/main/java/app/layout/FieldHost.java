package app.layout;

public final class FieldHost {
}
