package app.core;

/**
 * The transform source a page is rendered under, supplied by the layout that draws it.
 */
public interface RenderSource extends ResourceSet {
}
