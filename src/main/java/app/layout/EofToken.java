package app.layout;

public final class EofToken extends TypedToken {

    /**
     * Takes no arguments; every instance passes the same value 4 to TypedToken.
     */
    public EofToken()
    {
        super(4);
    }
}
