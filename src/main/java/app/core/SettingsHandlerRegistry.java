package app.core;

/**
 * Base of the holders that hand a resource to the settings handlers registered for it
 * (ResourceWrapper holds a rectangle).
 */
public abstract class SettingsHandlerRegistry {
}
