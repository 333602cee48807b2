package app.layout;

public final class ExprNode {
}
