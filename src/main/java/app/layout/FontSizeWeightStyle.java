package app.layout;

public final class FontSizeWeightStyle {
}
