package app.layout;

/**
 * A value that attribute sets can share. While it is shared it knows the set it was pooled with;
 * a copy made to be changed on its own is cleared of that set.
 */
public abstract class ResourceHolder {
    public LayeredAttributes resource;

    public final void setResource(LayeredAttributes owner) {
        this.resource = owner;
    }

    public final void clearResource() {
        this.resource = null;
    }

    /**
     * Called before the value changes: the set it was pooled with is marked dirty and dropped.
     * clearResource drops it without marking.
     */
    public final void release() {
        if (this.resource != null) {
            this.resource.markDirty();
            this.resource = null;
        }
    }
}
