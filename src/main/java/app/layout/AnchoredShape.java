package app.layout;

public class AnchoredShape {
}
