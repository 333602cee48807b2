package app.layout;

/**
 * One option of an HTML select element, as the form control handlers turn it into a drop-down
 * entry: the text shown, the submitted value (either may be empty) and whether it is selected.
 */
public final class Item {

    public final String displayText;
    public final String value;
    public final boolean selected;

    public Item(String displayText, String value, boolean selected) {
        this.displayText = displayText;
        this.value = value;
        this.selected = selected;
    }

    public final String getDisplayText() {
        return this.displayText;
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean isSelected() {
        return this.selected;
    }
}
