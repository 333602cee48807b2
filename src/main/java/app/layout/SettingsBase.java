package app.layout;

public abstract class SettingsBase
{
    /**
     * enabled always starts true whatever the arguments are. defaultIndex is returned by getLevel.
     */
    public SettingsBase(boolean rtlEnabled, boolean forceRtl, int defaultIndex)
    {
        enabled = true;
        flagA = rtlEnabled;
        flagB = forceRtl;
        m_nDefaultIndex = defaultIndex;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final int getLevel()
    {
        return m_nDefaultIndex;
    }

    public final void setEnabled(boolean newEnabled)
    {
        enabled = newEnabled;
    }

    public final boolean isFlagB()
    {
        return flagB;
    }

    public final boolean isNotA()
    {
        // The inverse of isFlagA.
        return !flagA;
    }

    public final boolean isFlagA()
    {
        return flagA;
    }

    public abstract String nameFor(int index);

    public abstract KeyValue lookup(String name);

    public abstract String resolve(String value);

    public abstract boolean contains(String value);

    public boolean enabled;
    public boolean flagA;
    public boolean flagB;
    public int m_nDefaultIndex;

    /** The font of the list labels built with this scheme; the plain-text import writes in Courier New. */
    public String fontName = "Courier New";

    /** The label font size in points, as the plain-text import's default font (10.5). */
    public double fontSize = 10.5;

    public final String getFontName()
    {
        return fontName;
    }

    /** The label size for a list level; every level of a detected text list uses the same size. */
    public final double getSizeFor(int levelIndex)
    {
        return fontSize;
    }
}
