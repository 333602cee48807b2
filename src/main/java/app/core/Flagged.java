package app.core;

/**
 * A record object that carries flag bits and reports its object type.
 */
public interface Flagged {
    int getFlags();

    void setFlags(int flags);

    int getType();
}
