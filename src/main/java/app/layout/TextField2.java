/*
 * A value holder tying a piece of text to an OutputPosition, with an optional alternate text and a
 * ClassId format; the getters return the fields as stored, and since the fields are public, any
 * later change is seen by the getters.
 */
package app.layout;

import app.core.ClassId;
import app.core.OutputPosition;

/**
 * decorate ignores its context and returns text. With the two-argument constructor, alt stays null
 * and format is ClassId.DEFAULT.
 */
public class TextField2 extends NamedIndex2
{
    public OutputPosition parent;
    public String text, alt;
    /**
     * Set here so the two-argument constructor keeps DEFAULT; the four-argument constructor
     * overwrites it with whatever it is passed.
     */
    public ClassId format = ClassId.DEFAULT;

    public TextField2(OutputPosition parent, String text)
    {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public final String decorate(String context) 
    {
        return this.text;
    }

    public final String getText() 
    {
        return text; 
    }

    public final String getAlt() 
    { 
        return alt; 
    }

    public final ClassId getFormat() 
    { 
        return format; 
    }

    public final OutputPosition getParent() 
    { 
        return parent; 
    }

    public TextField2(OutputPosition parent, String text, String alt, ClassId format)
    {
        this.parent = parent;
        this.text = text;
        this.alt = alt;
        this.format = format;
    }
}
