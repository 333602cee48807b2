/*
 * Lays out a run of text in a math layout by drawing it piece by piece and advancing a horizontal
 * cursor. layoutChildren first maps characters to display forms where the font calls for it. It
 * then splits the text at space or dash characters and at primes, measuring each piece by
 * rendering it in a temporary shape inside the session document. Gaps are worked out from
 * neighbouring runs, which are found through the parent's child list and cached in prevText,
 * nextText and prevSibling. The run's bounds end up cursorX wide and lineHeight tall.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.FontInfo2;
import app.core.GraphicsState6;
import app.core.Layout;
import app.core.Rect2;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.StrokeStyle;
import app.core.TypedName;
import app.core.UnitConverter2;

public class TextRun extends MathBox {

	public int fontVariant;
	public int fontWeight;
	public boolean mathItalic;
	public boolean plainText;
	
	/**
	 * Horizontal pen position, advanced by gaps and by drawn widths; after layout it becomes the
	 * run's width.
	 */
	public float cursorX;
	/**
	 * Tallest height drawn so far; once anything is drawn it is at least the font size.
	 */
	public float lineHeight;
	public float spaceWidth;
	public String text2;
	public TextRun prevText;
	public TextRun nextText;
	public MathBox prevSibling;
	/**
	 * Set by measureText when the text before this piece leaves more than half a space of room;
	 * drawText then adds spaceWidth before each piece.
	 */
	public boolean needsGap;
	
	public TextRun(ContextHolder context, String text, TextProperties2 element) {
		super(context, element);
		text2 = text;
		fontVariant = (Integer)element.getOrDefault(730);
		fontWeight = (Integer)element.getOrDefault(720);
		mathItalic = (Boolean)element.getOrDefault(710);
		plainText = (Boolean)element.getOrDefault(700);
	}
	
	/**
	 * Also correct for negative values, since -3 % 2 is -1 rather than 0.
	 */
	public static boolean isOdd(int value) {
		return ((value % 2) != 0);
	}
	
	/**
	 * Puts option 15 back on the document and returns the state unchanged, so each exit from
	 * measureText can undo its temporary change in one call.
	 */
	public static GraphicsState6 withStyleFlag(GraphicsState6 state, Document2 document, boolean value) {
		document.getLayoutOptions().setOption15(value);
		return state;
	}
	
	@Override
	public void layoutChildren() throws Exception {
		// Only for Cambria Math, with neither flag set, is each character replaced by its display
		// string for the run's variant and weight. The mapped text replaces text2 for every later
		// step.
		if ("Cambria Math".equals(getFont().getFontName()) 
				&& !mathItalic
				&& !plainText) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < text2.length(); i++) {
				Formatter.appendNonNull(builder, 
						MathSymbols.toDisplayString(text2.charAt(i), fontVariant, fontWeight));
			}
			text2 = builder.toString();
		}
		// Advance of the space character, code 32; it is the unit for every gap added to the
		// cursor.
		spaceWidth = getFont().getAdvance(32);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text2.length(); i++) {
			char ch = text2.charAt(i);
			// A space or dash ends the pending piece, gets its own gap check and is drawn on its
			// own.
			if (MathSymbols.isSpaceOrDash(ch)) {
				builder = flushBuilder(builder);
				advanceIfGap(i);
				appendText(Character.toString(ch));
				// After a trailing space or dash, one more space width is added only when no text
				// run follows in the parent. The next run is looked up and cached if it is not
				// known yet.
				if (i == text2.length() - 1) {
					TextRun next = nextText;
					if (next == null) {
						if (indexInParent() + 1 > getParent().getChildren().size() - 1) {
							next = null;
						} else {
							next = ComponentLocator.locate(getParent().getChildren().get(indexInParent() + 1), TextRun.class);
							nextText = next;
						}
					}
					if (next == null)
						cursorX += spaceWidth;
				}
			}
			else if (MathSymbols.isPrime(ch) 
					&& hasNodeOfType(25, 24)) {
				// Reached for primes only when hasNodeOfType(25, 24) holds; the prime is drawn as
				// U+2032 in a box of its own.
				builder = flushBuilder(builder);
				String prime = Character.toString('\u2032');
				GraphicsState6 state = measureText(prime);
				Rect2 bounds = getGraphicsFactory().renderContent(state);
				float height;
				Rect2 targetRect;
				// When element key 400 holds 1, the box width is the font size. Its shape depends
				// on whether the paragraph default under key 390 is a special or pair code.
				if (getElement().hasKey(400)
						&& ((Integer)getElement().getLocal(400)) == 1) {
					Node5 owner;
					if (getNode() == null)
						owner = getParent().getNode();
					else
						owner = getNode();
					
					boolean flag;
					if (owner == null) {
						flag = false;
					} else {
						int blockType = ((Integer)owner.getDocument2().getStyleAccess().getParagraphDefaults().getLocal(
								390)).intValue();
						flag = TextCodes.isSpecialCode(blockType)
								|| TextCodes.isPairCode(blockType);
					}
					float deviceHeight = getFont().getFontSize();
					float x = bounds.getX();
					// Example with bounds height 10, x 0, y 0 and font size 12. With the flag set,
					// y becomes -1.5, x moves left by 2 and the height is 12. Without it, y stays
					// 0, x moves left by 2.4 and the height is 9.
					float y = (flag) ? bounds.getY() - (bounds.getHeight() * 0.15f) 
							: bounds.getY();
					x = (flag) ? x - (bounds.getHeight() * 0.2f) 
							: x - (0.2f * deviceHeight);
					height = (flag) ? bounds.getHeight() * 1.2f 
							: bounds.getHeight() * 0.9f;
					targetRect = new Rect2(x, y, deviceHeight, height);
					
				} else {
					// Otherwise the prime keeps its width, rises by a quarter of its height and
					// shrinks to three quarters: height 8 at y 0 gives y -2 and height 6.
					targetRect = new Rect2(bounds.getX(),
							bounds.getY() - (bounds.getHeight() * 0.25f),
							bounds.getWidth(),
							bounds.getHeight() * 0.75f);
				}
				
				lineHeight = Math.max(lineHeight, targetRect.getHeight());
				drawText(prime, state, targetRect);
			}
			else {
				advanceIfGap(i);
				builder.append(ch);
			}
		}
		
		if (builder.length() != 0) {
			int index = builder.length() - 1;
			if (builder.charAt(index) == ' ') {
				builder.delete(index, index + 1);
				// &nbsp;
				builder.append('\u00a0');
			}
		}
		
		appendText(builder.toString());
		// Keeps the position; the width is the final cursor and the height the tallest line drawn.
		bounds = new Rect2(
				bounds.getX(),
				bounds.getY(),
				cursorX,
				lineHeight);
		setAxis(getLineHeight() / 2f);
		addStyleDecoration();
	}
	
	/**
	 * Counts the space-type characters running back from position value, and answers true when the
	 * total is odd. The walk continues into earlier text runs only while everything before the
	 * position consists of space characters; reaching the start of the row counts one more.
	 * Example: a letter, then two space characters, then a non-space at value: the count is 2, the
	 * walk stops at the letter, and the result is false.
	 */
	public final boolean needsSpaceBefore(int value) {
		int spaceCount = MathSymbols.isSpaceOrDash(text2.charAt(value)) ? 1 : 0;
		int offset = value;
		int idx;
		int cnt;
		TextRun node = this;
		TextRun prevNode;
		while (node != null) {
			if (offset > 0) {
				idx = 0;
				if (offset != idx) {
					cnt = offset - 1;
					while (cnt >= 0) {
						String text = node.text2;
						if (MathSymbols.isSpaceChar(text.charAt(cnt))) {
							idx = idx + 1;
							cnt = cnt - 1;
							continue;
						}
						
						// A dash-type character just before the spaces adds one and ends the
						// backward scan.
						if (MathSymbols.isSpaceOrDash(text.charAt(cnt)))
							idx = idx + 1;
						
						break;
					}
				}
				spaceCount += idx;
				boolean flag = idx >= offset 
						&& (idx != offset 
							|| MathSymbols.isSpaceChar(node.text2.charAt(0)));
				if (!flag)
					return isOdd(spaceCount);
			}
			
			// A non-text sibling before the run stops the walk without the extra count used for
			// the start of the row.
			prevNode = node.getPrevText();
			if (prevNode == null && node.getPrevSibling() != null)
				return isOdd(spaceCount);
			
			node = prevNode;
			offset = (node == null) ? 0 : node.text2.length();
		}
		return isOdd(spaceCount + 1);
	}
	
	/**
	 * Decides whether one space width goes before the character at value, by comparing it with the
	 * previous character. At position 0 the previous character is the previous text run's last
	 * one.
	 */
	public final void advanceIfGap(int value) {
		char currentChar = text2.charAt(value);
		boolean current = MathSymbols.isSpaceOrDash(currentChar);
		boolean currentSpace = MathSymbols.isSpaceChar(currentChar);
		boolean primeGroup = MathSymbols.isPrimeCharGroup(currentChar);
		char firstChar = 0;
		boolean previous = false;
		boolean previousSpace = false;
		if (value > 0) {
			firstChar = text2.charAt(value - 1);
		} 
		else if (getPrevText() != null) {
			int len = getPrevText().text2.length();
			if (len != 0) {
				firstChar = getPrevText().text2.charAt(len - 1);
			}
		}
		
		previous = MathSymbols.isSpaceOrDash(firstChar);
		previousSpace = MathSymbols.isSpaceChar(firstChar);
		// whether a gap is needed between the previous and the current character
		boolean flag;
		// A space or dash gets a gap unless the character before it is also a space or dash. A
		// space character always gets one. After a space character, a gap is added when the
		// current character is outside the prime group and needsSpaceBefore is true. Any other
		// character gets a gap after a dash-type character, or after a space character when
		// needsSpaceBefore is true.
		if (current) {
			flag = !previous
					|| currentSpace
					|| (previousSpace && !primeGroup && needsSpaceBefore(value));
		} else {
			flag = (previous && !previousSpace)
					|| (previousSpace && needsSpaceBefore(value));
		}
		
		if (flag)
			cursorX += spaceWidth;
	}

	/**
	 * Renders value in a throwaway shape that is appended to the first section of the session
	 * document and sized to that section's content area. Option 15 is off during the render and
	 * restored on every return path through withStyleFlag.
	 */
	public final GraphicsState6 measureText(String value) throws Exception {
		Document2 forView = getContext().getSession();
		boolean originalStyle = forView.getLayoutOptions().isOption15();
		CompatibilitySettings layoutOptions = forView.getLayoutOptions();
		layoutOptions.setOption15(false);
		
		DrawingShape shape = new DrawingShape(forView);
		shape.setLineVisible(false);
		shape.setFillVisible(false);
		shape.setWidthScaled(forView.getFirstSection().getLayoutContext().getContentWidth());
		shape.setHeightScaled(forView.getFirstSection().getLayoutContext().getContentHeight());
		shape.getGeometry().setIndex(2);
		shape.getGeometry().setHeight(0.0);
		shape.getGeometry().setSpacing(0.0);
		shape.getGeometry().setOffset(0.0);
		shape.getGeometry().setWidth(0.0);
		
		// A detached copy of the run's properties, so these changes leave the run's own element
		// untouched. It takes its size from the font, the resolved font names and the default
		// color under key 20.
		TextProperties2 element = (TextProperties2) getElement().cloneDetached();
		element.setFirstLineIndent(UnitConverter2.toHalves(getFont().getFontSize()));
		element.setFontNames(resolveText());
		element.setLocal(20, Color2.DEFAULT_COLOR);
		if ("Cambria Math".equals(resolveText())) {
			element.setLocal(70, BoolEx.FALSE);
			element.setLocal(60, BoolEx.FALSE);
			element.setLocal(210, 0);
		}
		ParentNode<Node5> parent = new DocumentElement(forView);
		TextRun6 run = new TextRun6(forView, value, element);
		parent.appendChild(run);
		shape.appendChild(parent);
		forView.getFirstSection().findChild().getFirstChild2().appendChild(shape);
		GraphicsState6 state = shape.createRenderer().getGraphic();
		// The gap check runs only when option 65 is on, the run is not the parent's first child,
		// and a previous text run exists.
		if (!forView.getLayoutOptions().isOption65())
			return withStyleFlag(state, forView, originalStyle);
		if (indexInParent() == 0)
			return withStyleFlag(state, forView, originalStyle);
		if (getPrevText() == null)
			return withStyleFlag(state, forView, originalStyle);
		
		// The layout cache is cleared so that the render after inserting the previous run's text
		// lays out both runs together.
		parent.insertBefore(new TextRun6(forView, getPrevText().text2, getPrevText().getElement()), run);
		forView.clearLayoutCache();
		GraphicsState6 prevState = shape.createRenderer().getGraphic();
		float current = getGraphicsFactory().renderContent(state).getWidth();
		float previous = getGraphicsFactory().renderContent(prevState).getWidth();
		float prevBounds = (getPrevText().needsGap) ? 
				getPrevText().cursorX - spaceWidth
				: getPrevText().cursorX;
		// Room is the combined width minus the previous run's own advance, excluding its added
		// gap, minus this piece's width. Combined 30, previous advance 12, current 10 and space 4
		// give 8, which is more than 2, so needsGap becomes true.
		needsGap = (previous - prevBounds - current > (spaceWidth / 2f));
		return withStyleFlag(state, forView, originalStyle);
	}
	
	public final void appendText(String value) throws Exception {
		if (!StringUtils.hasText(value))
			return;
		
		GraphicsState6 state = measureText(value);
		drawText(value, state, getGraphicsFactory().renderContent(state));
	}
	
	/**
	 * Draws any pending text and returns a fresh builder; an empty builder comes back as is, so
	 * callers must keep using the returned one.
	 */
	public final StringBuilder flushBuilder(StringBuilder value) throws Exception {
		StringBuilder builder = value;
		if (builder.length() > 0) {
			appendText(builder.toString());
			builder = new StringBuilder();
		}
		return builder;
	}
	
	/**
	 * Moves the rendered state so that its destination's top-left sits at the cursor. For
	 * typo-metric fonts it is also lowered by the line height minus the ascent.
	 */
	public final void drawText(String text2, GraphicsState6 state, Rect2 dest) throws Exception {
		if (state.getTransform() == null)
			state.setTransform(new AffineTransform());
		// The gap is added before every piece drawn, not once per run.
		cursorX += needsGap ? spaceWidth : 0;
		state.getTransform().translate(-dest.getLeft() + cursorX,
				-dest.getTop() + (getFont().getFont().isUseTypoMetrics() ? (getLineHeight() - getFont().getAscent()) : 0));
		float stringWidth = dest.getWidth();
		
		// With a font scale other than 100, the advance is the font's string width times the scale
		// over 100: width 20 at scale 50 gives 10.
		if (getElement().getFontScale() != 100) {
			stringWidth = (getFont().getStringWidth(text2) * getElement().getFontScale()) / 100f;
		}
		cursorX += stringWidth;
		lineHeight = Math.max(lineHeight, getFont().getFontSize());
		getDrawing().add(state);
	}
	
	/**
	 * Caches the first non-null result; a null result is not cached, so the lookup repeats on each
	 * call.
	 */
	public final TextRun getPrevText() {
		if (prevText != null)
			return prevText;
		
		return (prevText = ComponentLocator.locate(getPrevSibling(), TextRun.class));
	}
	
	/**
	 * Also cached after the first lookup. The first child has no previous sibling and returns
	 * null.
	 */
	public final MathBox getPrevSibling() {
		if (prevSibling != null)
			return prevSibling;
		
		if (indexInParent() == 0)
			return null;
		
		return (prevSibling = getParent().getChildren().get(indexInParent() - 1));
	}
	
	public final float getLineHeight() throws Exception {
		FontInfo2 fontInfo = getFont().getFont();
		// Uses the typo metrics when the font asks for them, otherwise the Win metrics, scaled to the font size.
		float lineHeight = fontInfo.scaleToEm(
				(fontInfo.isUseTypoMetrics()) ? fontInfo.getTypoMetrics().getValue()
				: fontInfo.getWinMetrics().getValue(),
				getFont().getFontSize());
		return lineHeight;
	}
	
	/**
	 * Searches the parent's list on each call; it returns -1 if the run is not in that list.
	 */
	public final int indexInParent() {
		return getParent().getChildren().indexOf(this);
	}
	
	/**
	 * Replaces the font the run measures with, as a piece split from another run takes that run's
	 * font.
	 */
	public final void setFont(Layout font) {
		this.font = font;
	}
	
	/**
	 * Makes the run ready to be measured: resolves its font.
	 */
	public final void prepare() throws Exception {
		getFont();
	}
	
	/**
	 * Drops the resolved font, so the next getFont builds a new one from the run's properties.
	 * Pieces given the font after a refresh do not share a Layout that scaling changes.
	 */
	public final void refresh() {
		this.font = null;
	}
	
	public final void setElement(TextProperties2 element) {
		this.element = element;
	}
	
	/**
	 * The paint the run's drawing fills with.
	 */
	public final TypedName getFill() {
		return getDrawing().getPaint();
	}
	
	public final void setFill(TypedName fill) {
		getDrawing().setPaint(fill);
	}
	
	/**
	 * The stroke drawn around the run's glyphs; null draws none.
	 */
	public StrokeStyle outline;
	
	public final StrokeStyle getOutline() {
		return this.outline;
	}
	
	public final void setOutline(StrokeStyle outline) {
		this.outline = outline;
	}
	
	public final AffineTransform getTransform() {
		return getDrawing().getTransform();
	}
	
	public final void setTransform(AffineTransform transform) {
		getDrawing().setTransform(transform);
	}
	
	/**
	 * Places the run's left edge, given in thousandths of a point: 1500 puts it at 1.5.
	 */
	public final void setX(int value) {
		bounds = new Rect2(value / 1000f, bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}
	
	/**
	 * Places the run's top edge, given in thousandths of a point.
	 */
	public final void setY(int value) {
		bounds = new Rect2(bounds.getX(), value / 1000f, bounds.getWidth(), bounds.getHeight());
	}
	
	public final String getText() {
		return text2;
	}
	
	@Override
	public final boolean canStretch() {
		return false;
	}
	
	@Override
	public final void addChild(MathBox child) {
		// Text runs are leaves; the math layout adds their content as drawn text pieces, not as
		// child boxes.
		throw new UnsupportedOperationException("Text element cannot have children.");
	}
}
