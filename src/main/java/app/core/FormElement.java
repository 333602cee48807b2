package app.core;

public abstract class FormElement {
}
