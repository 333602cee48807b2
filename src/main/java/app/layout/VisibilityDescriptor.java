/*
 * Save format 30 carrying two public flags with getters: hidden4 starts false and visible8 starts
 * true.
 */
package app.layout;

public class VisibilityDescriptor extends SaveFormat {

    public boolean hidden4;
    public boolean visible8 = true;

    public boolean isHidden6() {
        return hidden4;
    }

    public boolean isVisible8() {
        return visible8;
    }

    @Override
    public int getFormatId() {
        return 30;
    }
}
