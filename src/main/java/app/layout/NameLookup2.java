package app.layout;

/**
 * Name test by string and name lookup by index. The lookup may throw.
 */
public interface NameLookup2 {
    boolean isKnown(String name);
    String lookupName(int index) throws Exception;

}
