package app.core;

public class FontInput {
}
