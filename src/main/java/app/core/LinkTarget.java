package app.core;

/**
 * A link annotation of a tagged PDF as the structure tree needs it: the annotation, the
 * reference of the page it is on, and the /Link structure element it was put under.
 */
public class LinkTarget {
    public final LinkAnnotation annotation;
    public final String pageRef;
    public StructNode anchor;

    public LinkTarget(LinkAnnotation annotation, String pageRef) {
        this.annotation = annotation;
        this.pageRef = pageRef;
    }

    public final LinkAnnotation getAnnotation() {
        return annotation;
    }

    /** The reference of the page the annotation is on. */
    public final String getPageRef() {
        return pageRef;
    }

    /** The /Link element, or null while no element took the annotation. */
    public final StructNode getAnchor() {
        return anchor;
    }

    public final void setElement(StructNode element) {
        this.anchor = element;
    }
}
