package app.core;

public final class NullStream extends FormElement
{
    /**
     * Creates a new instance of NullStream
     */
    protected NullStream()
    {
        // The base element receives null; the constructor is protected.
        super((FormFieldContext) null);
    }
}
