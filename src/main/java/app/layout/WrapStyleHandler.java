package app.layout;

import app.core.Text2;

// Applies a monospace font; a "wrap" attribute of "off" also sets white-space:pre.
public final class WrapStyleHandler extends ElementAttributes
{
    @Override
    public final void applyStyles(SourceNode element, StyleSink properties)
    {
        // The font family is set whether or not a wrap attribute is present.
        properties.put(new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)));
        if ("OFF".equals(Text2.toUpperCaseChars(element.lookup("wrap", ""))))
            properties.put(new StringStyleProperty("white-space", DecorationKind.pre, (byte)0));
    }
}
