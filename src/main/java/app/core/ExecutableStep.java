package app.core;

/**
 * One step of a layout run, carried out by execute.
 */
public interface ExecutableStep {
    void execute() throws Exception;
}
