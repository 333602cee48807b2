package app.layout;

import app.core.StringEncoder;

/**
 * Options for format id 70. Getter names differ from fields: getLevel9 reads level3, isBidiMarksEnabled reads visible5 and isPageBreakPreserved
 * reads locked3.
 */
public class RenderState2 extends SaveFormat
{
    public StringEncoder layout = StringEncoder.getDefault();
    /**
     * Defaults to CHAR_CRLF.
     */
    public String name = ControlChars.CHAR_CRLF;
    public boolean compact, restricted, visible5, locked3;
    public int level3 = 1;
    public CharRepeater options = new CharRepeater();

    public String getName()
    {
        return name;
    }

    public boolean isCompact()
    {
        return compact;
    }

    public boolean isRestricted()
    {
        return restricted;
    }

    public final StringEncoder getLayout()
    {
        return layout;
    }

    public boolean isBidiMarksEnabled()
    {
        return visible5;
    }

    public int getLevel9()
    {
        return level3;
    }

    public boolean isPageBreakPreserved()
    {
        return locked3;
    }

    public CharRepeater getOptions()
    {
        return options;
    }

    @Override
    public int getFormatId()
    {
        return 70;
    }
}
