package app.layout;

public class ToggleStyle extends ParseSettings {

    public boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public ToggleStyle(ParseSettings other) {
        super(other);
    }

    public ToggleStyle() {
        super();
    }

    /**
     * Returns a new ToggleStyle built through the copy constructor, never a base ParseSettings.
     */
    @Override
    public final ParseSettings copy() {
        return new ToggleStyle(this);
    }
}
