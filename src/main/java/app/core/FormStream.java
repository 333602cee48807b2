package app.core;

public class FormStream {
}
