package app.layout;

public class LayerQuery {
}
