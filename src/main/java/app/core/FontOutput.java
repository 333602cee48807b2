package app.core;

public class FontOutput {
}
