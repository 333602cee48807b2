package app.layout;

/**
 * Emits a type code for each flag set on a layout pass.
 * <p>
 */
public abstract class NumberFormatVisitor {
	/** The layout pass being processed. */
	public LayoutPass context;

	/** The attributes passed along with the layout pass. */
	public LayeredAttributes output;

	/** Processes the flags of the specified layout pass. */
	public final void process(LayoutPass ctx, LayeredAttributes stack) throws Exception {
		// Pull through the context parameters for this visitor.
		this.context = ctx;
		// Set before any emit, because subclasses read context and output while handling codes.
		this.output = stack;

		// Each test is independent, so one pass may emit several codes or none, always in this
		// order.
		if (context.isInnerBlank())
			emit(context.computeStartType());

		if (context.isOuterBlank())
			emit(context.computeEndType());

		if (context.isLeadingEdge())
			emit(5);

		if (context.isTrailingEdge())
			emit(7);

		if (context.hasPreceding())
			emit(6);

		if (context.isRoundingEdge())
			emit(8);

		if (context.matchesType1())
			emit(10);

		if (context.matchesType2())
			emit(9);

		if (context.matchesType3())
			emit(12);

		if (context.matchesType4())
			emit(11);
	}

	/** Handles a single type code. */
	public abstract void emit(int attr) throws Exception;
}
