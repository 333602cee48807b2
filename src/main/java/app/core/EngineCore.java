package app.core;

public class EngineCore {
}
