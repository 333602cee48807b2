/*
 * Holds a text value. getText turns a null value into an empty string and stores it.
 */
package app.layout;

public class TextContainer extends CopyableNode2 {

    private String text;

    public String getText() {
        if (this.text == null) {
            this.text = "";
        }
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
