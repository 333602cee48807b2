package app.layout;

public final class FillWriter2 {
}
