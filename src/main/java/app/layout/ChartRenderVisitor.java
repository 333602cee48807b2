package app.layout;

import app.core.*;

public final class ChartRenderVisitor implements ContentWriter
{

	@Override
	public StyleSource convertTable(SubtitleLine tableBlock) {
		return new EmptyFactory();
	}

	@Override
	public StyleSource convertField(BlockInput element) {
		return new EmptyFactory();
	}

	@Override
	public StyleSource takeResult() {
		return new EmptyFactory();
	}

	@Override
	public void close() throws Exception {
		Canvas2 target = context.getTarget();
		CompositeNode2 state;
		// Every branch pushes exactly one state, and the default pushes an EmptyGraphicsState, so
		// the single pop in end() always matches a close(). Header stories (6, 7, 10) and footer
		// stories (8, 9, 11) become pagination artifacts attached at the top or the bottom; the note
		// separators (12, 13, 15, 16) become layout artifacts.
		switch (settings.getLineWidth()) {
			case 6:
			case 7:
			case 10:
				state = new app.core.StyleReader(0, new PlacedBounds(settings.getRect(), context.getOffset()).getRect(), 1);
				break;
			case 8:
			case 9:
			case 11:
				state = new app.core.StyleReader(0, new PlacedBounds(settings.getRect(), context.getOffset()).getRect(), 2);
				break;
			case 12:
			case 13:
			case 15:
			case 16:
				state = new app.core.StyleReader(1, new PlacedBounds(settings.getRect(), context.getOffset()).getRect(), 0);
				break;
			default:
				state = new EmptyGraphicsState();
				break;
		}
		target.push(state);
	}

	@Override
	public void end() {
		context.getTarget().popState();
	}

	@Override
	public void begin() {
	}

	@Override
	public void addStyle(app.core.TypedName styleVar) {
	}

	@Override
	public void endPicture(TableCellLayout tableCellLayout) {
	}

	@Override
	public void endRun(TimedSpan timedSpan) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void writeBreak(TimedMediaNode breakToken) {
	}

	@Override
	public void writePicture(TableCellLayout tableCellLayout) {
	}

	@Override
	public void writeRun(TimedSpan timedSpan) {
	}

	@Override
	public void writeShape(InlineBlock shapeBlock) {
	}

	@Override
	public void writeText(TimedMediaNode textToken) {
	}

	public ChartRenderVisitor(LayoutCursor context2, LayoutNode3 settings2) {
		context = context2;
		settings = settings2;
	}

	public LayoutCursor context;
	public LayoutNode3 settings;
}
