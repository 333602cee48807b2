package app.layout;

public final class FillTile {
}
