package app.layout;

public final class EofToken extends Token2 {

    /**
     * Takes no arguments; every instance passes the same value 4 to Token2.
     */
    public EofToken()
    {
        super(4);
    }
}
