package app.core;

/**
 * How distinguished names are compared and hashed.
 */
public interface NameStyle {
    boolean isSame(AsnSequenceHolder name1, AsnSequenceHolder name2);

    int hashOf(AsnSequenceHolder name);
}
