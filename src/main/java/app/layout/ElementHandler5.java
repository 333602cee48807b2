package app.layout;

// l34-skeleton
public interface ElementHandler5 {
}
