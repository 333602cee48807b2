/*
 * A type-4 Paint2 that names a color by text and resolves it through NamedColors.colorByName.
 */
package app.layout;

import app.core.Color2;
import app.core.NamedColors;
import app.core.ObjectUtils;
import app.core.StringUtils;

public final class TextValue extends Paint2 {
    public String text;

    @Override
    public final boolean isNone() {
        // Reads the raw field, so unlike the other members it does not turn null into empty text.
        return !StringUtils.hasText(this.text);
    }

    @Override
    public final Paint2 copy() {
        TextValue copy = new TextValue();
        // The copy gets empty text when this one's text was null, because getText fills it in
        // first.
        copy.setText(getText());
        copyInto(copy);
        return copy;
    }

    @Override
    public final int hashCode() {
        return super.hashCode() ^ getText().hashCode();
    }

    public final String getText() {
        // Null is replaced in place with empty text, so hashCode, equals and evaluate never see
        // null.
        if (this.text == null)
            this.text = "";
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final boolean equals(Object object) {
        if (!super.equals(object))
            return false;
        TextValue other = (TextValue) object;
        return ObjectUtils.equalsSafe(other.getText(), getText());
    }

    @Override
    public final Color2 evaluate(TableLookup visitor) {
        return NamedColors.colorByName(getText());
    }

    @Override
    public final int getType() {
        return 4;
    }
}
