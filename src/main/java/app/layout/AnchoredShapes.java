package app.layout;

public class AnchoredShapes {
}
