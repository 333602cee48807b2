package app.core;

public interface RenderSource extends ResourceSet {
}
