package app.core;

/**
 * A link annotation of a tagged PDF as the structure tree needs it: the annotation, the
 * reference of the page it is on, and the /Link structure element it was put under.
 */
public class LinkTarget {
    public final LinkAnnotation destination;
    public final String title;
    public StructNode anchor;

    public LinkTarget(LinkAnnotation destination, String pageRef) {
        this.destination = destination;
        this.title = pageRef;
    }

    public final LinkAnnotation getDestination() {
        return destination;
    }

    /** The reference of the page the annotation is on. */
    public final String getTitle() {
        return title;
    }

    /** The /Link element, or null while no element took the annotation. */
    public final StructNode getAnchor() {
        return anchor;
    }

    public final void setElement(StructNode element) {
        this.anchor = element;
    }
}
