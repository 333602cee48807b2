package app.layout;

import app.core.ClassId;
import app.core.SeekableStream;

/**
 * decorate ignores its context and returns text. With the two-argument constructor, alt stays null
 * and format is ClassId.DEFAULT.
 */
public class TextField extends NamedIndex2
{
    public SeekableStream parent;
    public String text, alt;
    public ClassId format = ClassId.DEFAULT;

    public TextField(SeekableStream parent, String text)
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

    public final SeekableStream getParent() 
    { 
        return parent; 
    }

    public TextField(SeekableStream parent, String text, String alt, ClassId format)
    {
        this.parent = parent;
        this.text = text;
        this.alt = alt;
        this.format = format;
    }
}
