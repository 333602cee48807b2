/*
 * Holds a label's text either as a plain source string (kind 0) or as a field text body (kind 1),
 * plus optional style and font-run data. toPlainText joins the text containers of the body's
 * paragraphs when a body is set. Otherwise it uses computeText, which builds cachedText from the
 * font set owner's values while the cache has no text. copy starts from a shallow clone and
 * deep-copies the font set, body, style and extensions.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Iterator;

public final class TextLabel extends ExtendableElement implements Cloneable
{
	public String source;
	public int kind;
	public NumberedItem textStyle;
	public TextRunStyle fontSet;
	public TextBodyProps2 fieldRef;
	public String cachedText;

	public TextLabel() {
		this.kind = 0;
	}

	public final String toPlainText() {
		// A set body takes precedence regardless of kind.
		if (this.fieldRef != null) {
			final StringBuilder sb = new StringBuilder();
			final Iterator<Paragraph> iterator = this.fieldRef.getItems().iterator();
			while (iterator.hasNext()) {
				final Iterator<CopyableNode2> children = iterator.next().getChildren().iterator();
				while (children.hasNext()) {
					final TextContainer textContainer = ComponentLocator.safeCast(children.next(), TextContainer.class);
					if (textContainer != null) {
						Formatter.appendNonNull(sb, textContainer.getText());
					}
				}
			}
			return sb.toString();
		}
		return this.computeText();
	}

	public final Object cloneObject() {
		try {
			return this.clone();
		}
		catch (CloneNotSupportedException ex) {
			// Rethrown unchecked, so callers of copy need no checked-exception handling.
			throw new IllegalStateException(ex);
		}
	}

	public final Paragraph getFirstField() {
		if (this.fieldRef == null || this.fieldRef.getItems().get(0) == null) {
			return null;
		}
		return this.fieldRef.getItems().get(0);
	}

	public final NumberedItem getStyle() {
		return this.textStyle;
	}

	public final TextBodyProps2 getFieldRef() {
		return this.fieldRef;
	}

	public final String getSource() {
		return this.source;
	}

	public final TextRunStyle getFontSet() {
		return this.fontSet;
	}

	public final int getKind() {
		return this.kind;
	}

	public final float getLineHeight() {
		if (this.getFirstField() != null && this.getFirstField().getTableProperties().getTopBorder() != null) {
			return (float)this.getFirstField().getTableProperties().getTopBorder().getAmount();
		}
		// NaN when there is no first paragraph or it has no top border.
		return Float.NaN;
	}

	public final TextLabel copy() {
		final TextLabel textLabel = (TextLabel)this.cloneObject();
		if (this.fontSet != null) {
			textLabel.fontSet = this.fontSet.copy();
		}
		if (this.fieldRef != null) {
			textLabel.fieldRef = this.fieldRef.deepCopy();
		}
		if (this.textStyle != null) {
			textLabel.textStyle = this.textStyle.copy();
		}
		textLabel.setExtensions(this.copyExtensions());
		return textLabel;
	}

	public final void setSource(final String s) {
		this.kind = 0;
		// Source and cache are set together and the font set is cleared, so computeText returns s
		// unless s has no text.
		this.cachedText = (this.source = s);
		this.fontSet = null;
	}

	public final void setFontSet(final TextRunStyle fontSet) {
		this.fontSet = fontSet;
	}

	public final String computeText() {
		// Each non-null block's text is followed by a space. For example, "a" and "b" give "a b "
		// before Text2.stripWhitespace runs.
		if (!StringUtils.hasText(this.cachedText) && this.fontSet != null) {
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < this.fontSet.getOwner().getPointCount(); ++i) {
				final TextBlock block = this.fontSet.getOwner().getValues().get(i);
				if (block != null) {
					Formatter.appendNonNull(sb, block.getText());
					Formatter.appendNonNull(sb, " ");
				}
			}
			this.cachedText = Text2.stripWhitespace(sb.toString());
		}
		return this.cachedText;
	}

	public final void setFieldRef(final TextBodyProps2 fieldRef) {
		this.kind = 1;
		this.fieldRef = fieldRef;
	}

	public final void setStyle(final NumberedItem textStyle) {
		// A null style leaves kind unchanged, and a non-null style does not clear fieldRef.
		if ((this.textStyle = textStyle) != null) {
			this.kind = 0;
		}
	}
}
