package app.layout;

/**
 * Box with a fixed count and context. Its secondary and tertiary style lists are always empty.
 */
public final class StaticBox extends LinkInfo
{
    public int position3;
    public ContentItemList floatType;
    
    public StaticBox(final SourceNode formatFlags, final PropertyList list, final int n, final ContentItemList floatType) {
        super(formatFlags, list);
        this.position3 = n;
        this.floatType = floatType;
    }
    
    @Override
    public final PropertyList getTertiary() {
        return PropertyList.EMPTY;
    }
    
    @Override
    public final ContentItemList getContext() {
        return this.floatType;
    }
    
    @Override
    public final int getCount() {
        return this.position3;
    }
    
    @Override
    public final PropertyList getSecondary() {
        return PropertyList.EMPTY;
    }
}
