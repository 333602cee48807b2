/*
 * Represents one run of math text with its font, style and default style, and turns its text into
 * a stream through FieldCodeFilter with script forms replaced. finish() drops the text and
 * metrics, and getText() and getMetrics() rebuild them from this run through FieldScanner2 when
 * next needed.
 */
package app.layout;

import java.util.Iterator;
import app.core.StringUtils;

public class MathTextRun implements ContentSource, Finishable {
	public ContentNode2 font;
	public String text;
	public TextSegments metrics;
	public NodeRange3 style;
	public boolean symbolStart;
	public NodeRange3 defaultStyle;

	public MathTextRun(ContentNode2 font, String text, TextSegments metrics, NodeRange3 spec, NodeRange3 defaultStyle) {
		this.font = font;
		this.text = text;
		this.metrics = metrics;
		this.style = spec;
		this.defaultStyle = defaultStyle;
		// Computed once from the text given here, so the flag is kept after finish() clears the
		// text.
		this.symbolStart = StringUtils.hasText(text) && FieldScanner2.isIdentifierChar(text.charAt(0));
	}

	@Override
	public final AbstractValue openStream() {
		boolean economyForms = true;
		// Gives the same string as toPlainText(), since both pass true.
		String normalized = formatText(economyForms);
		return new ExternalNameRef(normalized);
	}

	@Override
	public final void finish() {
		this.text = null;
		this.metrics = null;
	}

	@Override
	public final NodeRange3 getSettings() {
		return this.style;
	}

	public final ContentNode2 getFont() {
		return this.font;
	}

	public final String getText() {
		// Rebuilds the text after finish(), so formatText and openStream keep working on a
		// finished run.
		this.ensureText();
		return this.text;
	}

	public final String formatText(boolean replaceDefaultScriptForms) {
		String rawText = this.getText();
		return FieldCodeFilter.unescapeCode(rawText, this.style, replaceDefaultScriptForms);
	}

	public final MathTextRun withStyle(NodeRange3 spec) {
		// Text and metrics may be null after finish(), and the copy then rebuilds them itself when
		// asked.
		return new MathTextRun(this.font, this.text, this.metrics, spec, this.defaultStyle);
	}

	public final NodeRange3 getDefaultStyle() {
		return this.defaultStyle;
	}

	public final NodeRange3 getStyleValue() {
		return this.style;
	}

	public final boolean isRightToLeft() {
		return BidiUtil.isPureCode(this.style);
	}

	public final boolean isSymbolStart() {
		return this.symbolStart;
	}

	// Computed lazily and dropped again by finish().
	public final TextSegments getMetrics() {
		if (this.metrics == null) {
			this.metrics = FieldScanner2.parseResult(this);
		}

		return this.metrics;
	}

	public final void ensureText() {
		if (this.text == null) {
			this.text = FieldScanner2.parseText(this);
		}
	}

	public final boolean hasSpecialChild() {
		Iterator iterator = this.style.iterator();
		while (iterator.hasNext()) {
			Node5 child = (Node5) iterator.next();

			int nodeType;
			// Stops at the first style child of type 22, and gives false for a style with no
			// children.
			if ((nodeType = child.getNodeType()) == 22) {
				return true;
			}
		}

		return false;
	}

	public final String toPlainText() {
		return this.formatText(true);
	}
}
