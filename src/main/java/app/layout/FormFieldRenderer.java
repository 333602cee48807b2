package app.layout;

public final class FormFieldRenderer {
}
