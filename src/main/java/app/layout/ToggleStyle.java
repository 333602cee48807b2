package app.layout;

public class ToggleStyle extends ParseSettings {

    public boolean flag;

    public boolean isFlag() {
        return flag;
    }

    /** Unsupported RTF control words are not reported (CommandProcessor); off by default. */
    public boolean quiet;

    /** Content filters try only their primary match and skip the fallback one (ContentFilter). */
    public boolean fallbackEnabled;

    public boolean isQuiet() {
        return quiet;
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public ToggleStyle(ParseSettings other) {
        super(other);
        if (other instanceof ToggleStyle) {
            ToggleStyle o = (ToggleStyle) other;
            flag = o.flag;
            quiet = o.quiet;
            fallbackEnabled = o.fallbackEnabled;
        }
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
