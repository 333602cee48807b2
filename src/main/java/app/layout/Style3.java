package app.layout;

/**
 * A named record with a link and an enabled flag.
 *
 * <p>{@link #deepCopy()} clones it and replaces {@link #link} with a copy when present.</p>
 */
public final class Style3 implements Cloneable {
    /**
     * Name of the style. This class does not enforce that it is unique.
     */
    public String name;

    /**
     * Style link. Can be null.
     */
    public NamedMeasure link;

    /**
     * Enabled flag.
     */
    public boolean enabled;

    /**
     * Constructor.
     *
     * @param name
     *            is the style name. This class does not check that it is unique.
     * @param link
     *            is the style link. Can be null.
     * @param enabled
     *            specifies whether the style is enabled or not.
     */
    public Style3(String name, NamedMeasure link, boolean enabled) {
        // None of the arguments are checked, so a null name is stored as it is.
        this.name = name;
        this.link = link;
        this.enabled = enabled;
    }

    /**
     * Name of the style.
     *
     * @return the string
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the result of Java clone(). This does not copy {@link #link}; see {@link #deepCopy()}.
     *
     * @return the object
     */
    public final Object duplicate() {
        try {
            // Style3 implements Cloneable, so Object.clone() does not throw here. The catch only
            // satisfies the checked exception.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Whether the style is enabled.
     *
     * @return the enabled flag
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Style link. Can be null.
     *
     * @return the link
     */
    public final NamedMeasure getLink() {
        return link;
    }

    /**
     * Makes a shallow clone and replaces {@link #link} with the result of {@code StyleLink.copy()} when it is not null.
     *
     * <p>The returned instance keeps the same {@link #name} and {@link #enabled} values.</p>
     *
     * @return a copy with a copied link object.
     */
    public final Style3 deepCopy() {
        Style3 props = (Style3) this.duplicate();
        // Until this step, the copy shares the original's link object. A null link stays null in
        // the copy.
        if (this.link != null) {
            props.link = this.link.copy();
        }
        return props;
    }
}
