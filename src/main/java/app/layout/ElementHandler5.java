package app.layout;

public interface ElementHandler5 {
}
