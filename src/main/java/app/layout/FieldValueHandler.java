/*
 * Handles type 122 items in a command stream. resolveChild claims only that type, returning itself
 * and null for any other. prepare reads a number, and afterItem registers the scanner's buffer as
 * a font name under it, so prepare must run first.
 */
package app.layout;

public final class FieldValueHandler extends CommandProcessor {
    public int value;

    public FieldValueHandler(ParagraphLog context) {
        super(context);
    }

    @Override
    public final void afterItem(ByteTokenScanner scanner) {
        if (this.getCurrentType().getType() == 122) {
            this.owner.registerFontName(this.value, scanner.getBuffer());
        }
    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 type) {
        if (type.getType() != 122) {
            return null;
        }

        return this;
    }

    @Override
    public final void prepare(ByteTokenScanner scanner) throws Exception {
        if (this.getCurrentType().getType() == 122) {
            this.value = scanner.readNumber();
        }
    }
}
