/*
 * Binds the flag filter base to the border-left-color property name.
 */
package app.layout;

public final class BorderLeftColorProperty extends AbstractFlagFilter {

    public BorderLeftColorProperty() {
        super("border-left-color");
    }

}
