/*
 * Unchecked exception carrying a message and a cause, so callers need no throws clause.
 */
package app.core;

public class CryptoException4 extends RuntimeException
{
    public CryptoException4(String msg, Throwable throwable)
    {
        super(msg, throwable);
    }
}
