package app.layout;

public final class FieldCodeResult {
}
