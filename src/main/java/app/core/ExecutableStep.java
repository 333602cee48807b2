package app.core;

public interface ExecutableStep {
}
