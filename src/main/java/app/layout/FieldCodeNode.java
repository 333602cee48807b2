package app.layout;

public final class FieldCodeNode {
}
