package app.core;

/**
 * valid and terminal start false and priority starts at 0 until their setters run.
 */
public final class Token
    {
    public int kind;
    public String text;
    public boolean valid;
    public boolean terminal;
    public int priority;
    public int position;

    /**
     * Construct a token out of specified parameters
     * @param text text to wrap
     * @param kind type of token
     */
    public Token(String text, int kind)
        {
        // The position defaults to 0.
        this(text, kind, 0);
        }

    /**
     * Construct a token out of specified parameters
     * @param text text to wrap
     * @param kind type of token
     * @param position position in the source text
     */
    public Token(String text, int kind, int position)
        {
        this.kind = kind;
        this.text = text;
        this.position = position;
        }

    public final int getKind()
        {
        return this.kind;
        }

    public final String getText()
        {
        return this.text;
        }

    public final void setValid(boolean value)
        {
        this.valid = value;
        }

    public final void setTerminal(boolean value)
        {
        this.terminal = value;
        }

    public final int getPriority()
        {
        return this.priority;
        }

    /**
     * Complete only when the kind is odd and both flags are set.
     */
    public final boolean isComplete()
        {
        return this.isOddKind() && this.terminal && this.valid;
        }

    public final boolean isValid()
        {
        return this.valid;
        }

    public final boolean isTerminal()
        {
        return this.terminal;
        }

    public final int getPosition()
        {
        return this.position;
        }

    public final boolean isOddKind()
        {
        // Uses != 0, so negative odd kinds also count, since -3 % 2 is -1.
        return this.kind%2 != 0;
        }

    public final void setPriority(int value)
        {
        this.priority = value;
        }
    }
