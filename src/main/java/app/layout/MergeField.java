package app.layout;

import app.core.ArgChecks;

// - class defs ----------------------------------------------------------------
public class MergeField implements Cloneable
{
    /*=============================================================================================
             INSTANCE VARIABLES
    =============================================================================================*/
    public int     indent       = 0;
    /**
     * Defaults: indent 0, flag off, languageId 1033, empty name and description, type 1.
     */
    public boolean flag         = false;
    public int     languageId   = 1033;
    public String  name         = "";
    public String  description  = "";
    public int     type         = 1; // A default value
    
    /**
     * A field-by-field clone. Every field is a primitive or an immutable String, so the copy can
     * change without touching this one.
     */
    public MergeField copy()
    {
        return (MergeField)this.cloneValue();
    }

    
    /**
     * <summary>
     * Gets the indent of this entry.
     * </summary>
     * @value The indent of this entry.
     */
    public int getIndent()
    {
        return this.indent;
    }
    
    
    public final boolean isFlag() {
        return flag;
    }        
    
    /**
     * <summary>
     * Gets the language id.
     * </summary>
     * @value The language id.
     */
    public final int getLanguageId()
    {
        return this.languageId;
    }
    
    /**
     * <summary>
     * Gets the name.
     * </summary>
     * @value The name.
     */
    public String getName()
    {
        return this.name;
    }
    
    /**
     * <summary>
     * Gets the description of this merge field.
     * </summary>
     * @value The description.
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * <summary>
     * Creates and returns a duplicate instance of this object.
     * </summary>
     * <returns>A new instance of this element.</returns>
     */
    public Object cloneValue()
    {
        try
        {
            return clone();
        }

        catch(CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /*=============================================================================================
             PUBLIC METHODS
    =============================================================================================*/
    public void setName(String value)
    {
        // MailMergeWriter writes the name as \mmodsomappedname and the description as \mmodsoname,
        // without an emptiness check.
        ArgChecks.checkNotNull (value, "value"); //$NON-NLS-1$

        this.name = value;
    }
    
    /**
     * <summary>
     * Sets the description.
     * </summary>
     * <param name="value">The description.</param>
     */
    public void setDescription(String value)
    {
        ArgChecks.checkNotNull(value, "value"); //$NON-NLS-1$
        this.description = value;
    }
    
    /**
     * <summary>
     * Gets the type of the field.
     * </summary>
     * @value The type of the field.
     */
    public int getType()
    {
        return this.type;
    }

    
    /**
     * <summary>
     * Sets the field type.
     * </summary>
     * <param name="value">Type of the field.</param>
     */
    public void setType(int value)
    {
        // Any value is accepted; RtfWordTables.fieldTypeName maps it when it is written.
        this.type = value;
    }

    /*=============================================================================================
             GETTERS AND SETTERS
    =============================================================================================*/
    
    /**
     * <summary>
     * Sets the indent; negative values are ignored.
     * </summary>
     * 
     */
    public final void setIndent(final int v)
    {
        // 0 is accepted, and a negative value leaves the previous indent. MailMergeWriter writes
        // the indent as the \mmodsofmcolumn column number.
        if (v >= 0)
        {
            this.indent = v;
        }
    } 
    
    public final void setLanguageId(int v)
    {
        // Any value is accepted; it is written as \mmodsolid.
        this.languageId = v;
    }

    
    /**
     * <summary>
     * Sets the flag value.
     * </summary>
     * 
     */
    public final void setFlag(boolean v)
    {
        // Written as \mmodsodynaddr.
        this.flag = v;
    }
}
// - class defs ----------------------------------------------------------------
