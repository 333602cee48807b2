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
}
