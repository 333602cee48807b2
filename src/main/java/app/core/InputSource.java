package app.core;

public class InputSource {
}
