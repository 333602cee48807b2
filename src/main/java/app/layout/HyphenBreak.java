/*
 * A SingleCharMatcher fixed to the hyphen character '-'.
 */
package app.layout;

public final class HyphenBreak extends SingleCharMatcher {


    /**
     * Creates hyphen break.
     */
    public HyphenBreak() {
        super('-');
    }


}
