package app.core;

/**
 * Base class for factories that may not be created in approved-only mode.
 */
public abstract class ApprovedOnlyFactory<T extends Resource> {

    public ApprovedOnlyFactory() {
        // Initialization runs before the check, and in approved-only mode no subclass can be
        // constructed.
        ModuleLoader.initialize();
        if (Flags.isApprovedOnlyMode()) {
            throw new FontLoadException("Attempt to create unapproved factory in approved only mode");
        }
    }
}
