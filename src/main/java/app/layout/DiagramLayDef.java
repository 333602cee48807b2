package app.layout;

public final class DiagramLayDef {
}
