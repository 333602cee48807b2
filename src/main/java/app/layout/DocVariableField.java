/*
 * Collects a name and a value from a scanner and joins them into a label. afterItem stores the
 * scanner's buffer as the value when the current type is 96 and as the name when it is 97. When
 * finish runs with current type 95, it sets the output's label to combinePaths(name, value);
 * either field is still null if its item never arrived.
 */
package app.layout;

import app.core.PathUtils;

public final class DocVariableField extends CommandProcessor {
    public String fieldName;
    public String fieldValue;
    public DrawingElement output;

    public DocVariableField(ParagraphLog context, DrawingElement output) {
        super(context);
        this.output = output;
    }

    @Override
    public final void afterItem(ByteTokenScanner scanner) {
        switch(this.getCurrentType().getType()) {
            case 96:
                this.fieldValue = scanner.getBuffer();
                break;
            case 97:
                this.fieldName = scanner.getBuffer();
        }

    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 value) {
        switch (value.getType()) {
            case 96:
            case 97:
            case 98:
                return this;
        }
        return null;
    }

    @Override
    public final void finish() {
        if (this.getCurrentType().getType() == 95) {
            this.output.setLabel(PathUtils.combinePaths(this.fieldName, this.fieldValue));
        }
    }
}
