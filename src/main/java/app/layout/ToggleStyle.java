package app.layout;

public class ToggleStyle extends DocumentContext2 {

    public boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public ToggleStyle(DocumentContext2 other) {
        super(other);
    }

    public ToggleStyle() {
        super();
    }

    /**
     * Returns a new ToggleStyle built through the copy constructor, never a base DocumentContext2.
     */
    @Override
    public final DocumentContext2 copy() {
        return new ToggleStyle(this);
    }
}
