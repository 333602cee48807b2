package app.core;

public class FormulaNode {
}
