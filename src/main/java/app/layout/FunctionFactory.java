/*
 * Builds one of eight function objects chosen by a type code, then returns its size2() result.
 * Types 0 to 6 are built over the shape context's tree, the parent node and the cell; type 7 is
 * built over the argument and the row. The built object is not kept, so only the number reaches
 * the caller.
 */
package app.layout;

public final class FunctionFactory {

	public ShapeContext shapeContext;
	
	public FunctionFactory(ShapeContext value) {
		shapeContext = value;
	}
	
	/**
	 * Any type outside 0 to 7 throws IllegalStateException. The argument and row matter only for
	 * type 7; the parent and cell are ignored for it.
	 */
	public final int createFunction(int type, int argument, CellMetrics2 cell, LayoutNode11 row, StyledNode parent) {
		SizedElement function;
		switch (type) {
		case 0:
			function = new CountingView(shapeContext.getTree(), parent, cell);
			break;
		case 1:
			function = new RangeCounter(shapeContext.getTree(), parent, cell);
			break;
		case 2:
			function = new SpanLayout(shapeContext.getTree(), parent, cell);
			break;
		case 3:
			function = new ShapeWrapper(shapeContext.getTree(), parent, cell);
			break;
		case 4:
			function = new ParityChecker(shapeContext.getTree(), parent, cell);
			break;
		case 5:
			function = new ParityCounter(shapeContext.getTree(), parent, cell);
			break;
		case 6:
			function = new CountingWalker(shapeContext.getTree(), parent, cell);
			break;
		case 7:
			function = new FunctionArgument(argument, row);
			break;
		default:
			throw new IllegalStateException("Unexpected function type.");
		}
		return function.size2();
	}
}
