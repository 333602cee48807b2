/*
 * Turns group types 81 to 86 into field results on the builder: prepare begins one and finish ends
 * the composition, and both skip the superclass for those types, while any other type gets the
 * inherited behaviour.
 */
package app.layout;

public final class MathLevelElementHandler extends ControlWordHandler {

    public MathLevelElementHandler(ParagraphLog log) {
        super(log);
    }

    @Override
    public final void prepare(ByteTokenScanner scanner) throws Exception {
        // The level passed is the type minus 81, so type 81 gives level 0 and type 86 gives level
        // 5.
        switch (getCurrentType().getType()) {
            case 81:
                getBuilder().beginFieldResult(0);
                return;
            case 82:
                getBuilder().beginFieldResult(1);
                return;
            case 83:
                getBuilder().beginFieldResult(2);
                return;
            case 84:
                getBuilder().beginFieldResult(3);
                return;
            case 85:
                getBuilder().beginFieldResult(4);
                return;
            case 86:
                getBuilder().beginFieldResult(5);
                return;
        }

        super.prepare(scanner);
    }

    @Override
    public final void finish() throws Exception {
        // Covers the same six types as prepare, so each field result begun there is followed by
        // endComposition here.
        switch (getCurrentType().getType()) {
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
                getBuilder().endComposition();
                return;
        }

        super.finish();
    }
}
