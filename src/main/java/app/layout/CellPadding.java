/*
 * Holds two Span3 pairs of padding values. fromParts derives them from a paragraph node's first
 * child and the sibling after its last child.
 */
package app.layout;

public final class CellPadding
{
	public Span3 first;
	public Span3 second;

	public CellPadding() {
		this.first = new Span3(0, 0);
		this.second = new Span3(0, 0);
	}

	public static CellPadding fromParts(final ParagraphNode node) {
		final FormulaNode leftBox = (FormulaNode)node.getFirst();
		final FormulaNode rightBox = (FormulaNode)((FormulaNode)node.getLast()).getNextSibling();
		// When the parent object is hidden by its properties, the two boxes swap roles.
		final boolean missingCell = ((DocObject)node.getParentNode()).isHiddenByProperties();
		FormulaNode left;
		FormulaNode right;
		if (missingCell) {
			left = rightBox;
			right = leftBox;
		}
		else {
			left = leftBox;
			right = rightBox;
		}
		// Integer halving, so a border of 5 gives 2.
		final int leftBorder = TableLayout.getBorderSize(left, 1) / 2;
		final int rightBorder = TableLayout.getBorderSize(right, 2) / 2;
		// Each inset is raised to at least half its border. For example, left inset 1 with border
		// 6 gives max(1, 3) = 3. The first pair is (leftBorder, left inset) and the second is
		// (rightBorder, right bottom inset).
		return new CellPadding(leftBorder, Math.max(((TextBoxSettings)left.getShading()).getLeftInset(), leftBorder), rightBorder, Math.max(((TextBoxSettings)right.getShading()).getBottomInset(), rightBorder));
	}

	public final void setSecond(final Span3 second) {
		this.second = second;
	}

	public final Span3 getSecond() {
		return this.second;
	}

	public final Span3 getFirst() {
		return this.first;
	}

	public final void setFirst(final Span3 first) {
		this.first = first;
	}

	/**
	 * n and n2 form the first span; n3 and n4 form the second.
	 */
	public CellPadding(final int n, final int n2, final int n3, final int n4) {
		this.first = new Span3(n, n2);
		this.second = new Span3(n3, n4);
	}
}
