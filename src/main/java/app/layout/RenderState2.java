/*
 * Holds save settings as public fields with getters only. The defaults are the default
 * StringEncoder, a CRLF string in name, header/footer mode 1, a new CharRepeater and all four
 * flags false. Only getLayout is final, so subclasses may override the other getters.
 */
package app.layout;

import app.core.StringEncoder;

/**
 * Options for format id 70.
 */
public class RenderState2 extends SaveFormat
{
    public StringEncoder layout = StringEncoder.getDefault();
    public String name = ControlChars.CHAR_CRLF;
    public boolean compact, restricted, bidiMarksEnabled, pageBreakPreserved;
    public int headerFooterMode = 1;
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
        return bidiMarksEnabled;
    }

    public int getHeaderFooterMode()
    {
        return headerFooterMode;
    }

    public boolean isPageBreakPreserved()
    {
        return pageBreakPreserved;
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
