package app.core;

public class OutputElement {
}
