package app.layout;

// Defines Default value behavior.
public final class DefaultZeroProvider extends AbstractValue {

    public static DefaultZeroProvider instance = new DefaultZeroProvider();

    /**
     * Initializes new instance of <see cref="DefaultZeroProvider"/> class.
     */
    public DefaultZeroProvider() {
    }

    /**
     * Returns zero.
     */
    @Override
    public final int getType() {
        return 0;
    }
}
