/*
 * A LinkInfo with a fixed count and content list given at construction; its secondary and tertiary
 * property lists are always the shared PropertyList.EMPTY.
 */
package app.layout;

public final class StaticBox extends LinkInfo
{
    public int count;
    public ContentItemList contentItems;
    
    public StaticBox(final SourceNode owner, final PropertyList list, final int count, final ContentItemList contentItems) {
        super(owner, list);
        this.count = count;
        this.contentItems = contentItems;
    }
    
    @Override
    public final PropertyList getTertiary() {
        return PropertyList.EMPTY;
    }
    
    @Override
    public final ContentItemList getContext() {
        return this.contentItems;
    }
    
    @Override
    public final int getCount() {
        return this.count;
    }
    
    @Override
    public final PropertyList getSecondary() {
        return PropertyList.EMPTY;
    }
}
