package app.core;

public class ModeSource {
}
