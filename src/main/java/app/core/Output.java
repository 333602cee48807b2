package app.core;

public class Output {
}
