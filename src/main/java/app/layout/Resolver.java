/*
 * Declares one lookup from a SignatureReference key to a ByteBuffer2.
 */
package app.layout;

import app.core.ByteBuffer2;

public interface Resolver
{
    ByteBuffer2 resolve(SignatureReference key) throws Exception;
}
