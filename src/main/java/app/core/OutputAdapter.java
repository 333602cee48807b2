package app.core;

public class OutputAdapter {
}
