package app.layout;

/**
 * Named option that can be enabled or disabled.
 */
public interface NamedOption {

    /**
     * Returns option name.
     */
    String getName();

    /**
     * Indicates whether option is enabled.
     */
    boolean isEnabled();

}
