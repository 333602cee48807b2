package app.layout;

public interface CellNode {
}
