/*
 * Final crypto exception that passes its message to its superclass.
 */
package app.core;

public final class CryptoException
    extends CryptoException2
{
    public CryptoException(String string)
    {
        super(string);
    }
}
