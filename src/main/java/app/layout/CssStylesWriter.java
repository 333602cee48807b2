/*
 * Saves CSS text through the output callback as a single text/css part named styles.css, and
 * readValue reports the same name.
 */
package app.layout;

import app.core.ConstantState;

public final class CssStylesWriter extends ValueSetter {
    public ResourceCallback output;

    public CssStylesWriter(final ResourceCallback output) {
        super();
        this.output = output;
    }

    @Override
    public final void writeValue(final String content) throws Exception {
        final ConstantState constantState = new ConstantState(Boolean.FALSE);
        this.output.save(new RawTextPart(constantState, "text/css", "styles.css", content));
    }

    @Override
    public final String readValue() {
        return "styles.css";
    }
}
