package app.core;

/**
 * Base class for specialized templates. Every construction calls
 * {@link ModuleLoader#initialize()}.
 *
 * @param <T> resource type handled by the template
 */
public abstract class AbstractTemplate<T extends Resource> {

    public AbstractTemplate() {
        // Runs before any subclass field initializer or constructor body, on every instance.
        ModuleLoader.initialize();
    }
}
