package app.core;

public class NameFormatter {
}
