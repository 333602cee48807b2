package app.layout;

/**
 * Settings holding a limit, a count and enabled and finished flags.
 */
public class BaseOptions extends ParseSettings
{
    /**
     * Defaults for a new instance and for the ParseSettings-based constructor: limit 100000, both
     * flags false, count 0.
     */
    public int              limit = 100000;
    public boolean               enabled3;
    public boolean               finished;
    public int                   count;

    
    /*=============================================================================================
             CONSTRUCTION
    =============================================================================================*/
    public BaseOptions()
    {
    }

    
    /**
     * Copies the settings of another instance.
     */
    public BaseOptions(final BaseOptions a)
    {
        // Base settings first, then this class's four fields, so the copy matches the source in
        // full.
        super(a);

        this.limit = a.limit;
        this.enabled3     = a.enabled3;
        this.finished  = a.finished;
        this.count     = a.count;
    }
    
    
    public BaseOptions(final ParseSettings a)
    {
        // Only the base settings are taken; limit, flags and count keep their defaults.
        super(a);
    }
    
    
    /*=============================================================================================
             PUBLIC METHODS
    =============================================================================================*/
    /**
     * <summary>
     *  Act as a central method for creating a copy of a particular settings.
     * </summary>
     * @return A copy of this setting.
     */
    @Override
    public final ParseSettings copy()
    {
        // copy is final, so a subclass with extra fields gets back a plain BaseOptions without
        // them.
        return new BaseOptions(this);
    }

    
    /**
     * <summary>
     * Mark parsing as finished.
     * </summary>
     */
    public final void markFinished()
    {
        this.finished = true;
    }
    
    
    /**
     * <summary>
     * Check to see if settings set to finished.
     * <summary>
     */
    public final boolean isFinished()
    {
        return this.finished;
    }

    /*=============================================================================================
             GETTERS AND SETTERS
    =============================================================================================*/

    
    /**
     * <summary>
     * Count used during reading.
     * </summary>
     */
    public int getCount()
    {
        return this.count;
    }


    public boolean isEnabled5()
    {
        return this.enabled3;
    }

    public int getLimit() {
        return limit;
    }          

    /**
     * Puts the limit, both flags and the count back to the defaults a new instance starts with.
     */
    public final void applyDefaults()
    {
        this.limit = 100000;
        this.enabled3 = false;
        this.finished = false;
        this.count = 0;
    }
}
