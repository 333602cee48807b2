package app.layout;

public abstract class ExportLogger 
{
    //#region Fields

    public Document2 sink;
    
    //#endregion Fields

    //#region Constructors

    /** Initializes log information. */
    public ExportLogger(Document2 sink)
    {
        this.sink = sink;
    }

    //#endregion Constructors

    //#region Properties

    /** Type of event to fire. */
    public abstract int getEventType();

    //#endregion Properties

    //#region Methods

    /** Reports the given message. */
    public final void report(int errorCode, String message)
    {
        // With no event sink, reports are dropped. The event type is read from the subclass on
        // each call.
        if (this.sink.getFontSettings() != null)
        {
            this.sink.getFontSettings().visitItem(new WarningInfo(errorCode, this.getEventType(), message));
        }
    }

    //#endregion Methods
}
