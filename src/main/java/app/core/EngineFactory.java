/*
 * Base for factories that each supply a Condition through createEngine.
 */
package app.core;

public abstract class EngineFactory {
    public abstract Condition createEngine();
}
