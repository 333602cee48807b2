/*
 * Operations to format object identifiers and to compare, hash and describe sequence holders.
 */
package app.core;

public interface ValueOps
{
    String formatValue(ObjectIdentifier oid);

    boolean isSame(AsnSequenceHolder d1, AsnSequenceHolder d2);

    int hashOf(AsnSequenceHolder d);

    String describe(AsnSequenceHolder d);
}
