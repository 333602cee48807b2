/*
 * Picks a wrapper class for an embedded object held in a compound storage by looking up the root's
 * class id string in a fixed table. Roots that fail the NamedTarget2 flag check yield null, and
 * ids not in the table get a plain NamedTarget2.
 */
package app.layout;

import app.core.CompoundStorage;
import app.core.StringIndexMap;

/**
 * Static factory that, given a root CompoundStorage,
 * returns the properly subclassed embedded-object wrapper.
 *
 */
public final class EmbeddedObjectFactory {

    // Known CLSIDs
    public static final StringIndexMap knownClsids = new StringIndexMap(
            "5512d118-5cc6-11cf-8d67-00aa00bdce1d",
            "5512d122-5cc6-11cf-8d67-00aa00bdce1d",
            "5512d110-5cc6-11cf-8d67-00aa00bdce1d",
            "5512d11c-5cc6-11cf-8d67-00aa00bdce1d",
            "5512d11a-5cc6-11cf-8d67-00aa00bdce1d",
            "8bd21d50-ec42-11ce-9e0d-00aa006002f3",
            "978c9e23-d4b0-11ce-bf2d-00aa003f40d0",
            "8bd21d10-ec42-11ce-9e0d-00aa006002f3",
            "8bd21d40-ec42-11ce-9e0d-00aa006002f3",
            "8bd21d60-ec42-11ce-9e0d-00aa006002f3",
            "79176fb0-b7f2-11ce-97ef-00aa006d2776",
            "8bd21d30-ec42-11ce-9e0d-00aa006002f3",
            "6e182020-f460-11ce-9bcd-00aa00608e01",
            "46e31370-3f7a-11ce-bed6-00aa00611080",
            "d7053240-ce69-11cd-a777-00dd01143c57",
            "4c599241-6926-101b-9992-00000b65c6f9",
            "dfd181e0-5e2f-11ce-a449-00aa004a803d",
            "eae50eb0-4a62-11ce-bed6-00aa00611080",
            "8bd21d20-ec42-11ce-9e0d-00aa006002f3"
    );

    /**
     * Create the wrapper instance appropriate for the root storage's class id.
     */
    public static NamedTarget2 createEmbedded(CompoundStorage root)
        throws Exception {

        // Checked before the class id is read, so unflagged roots never reach the table.
        if (!NamedTarget2.isFlagged(root))
            return null;

        String clsidStr = root.getEncoding().toString();
        // indexOf gives the entry's position in knownClsids, which the switch below uses as its
        // case label; a miss falls through to default.
        int idx = knownClsids.indexOf(clsidStr);
        // Case numbers follow table order, so inserting or reordering an id in knownClsids shifts
        // every later case to a different wrapper.
        return switch (idx) {
            case 0 ->
                new CheckboxInputElement(root);

            // Entries 1 through 4 share one wrapper type.
            case 1, 2, 3, 4 ->
                new OcxControl(root);

            case 5 ->
                new PriorityNode(root);

            case 6 ->
                new SettingsParser(root);

            case 7 ->
                new TypeTwoReader(root);

            case 8 ->
                new PrintRecord(root);

            case 9 ->
                new TypedRecord(root);

            case 10 ->
                new SpinButtonControl(root);

            case 11 ->
                new ShapeStyle3(root);

            case 12 ->
                new TypedObjectHandler(root);

            case 13 ->
                new MultiPageControl(root);

            case 14 ->
                new ContentsDecoder(root);

            case 15 ->
                new ShapeStyleFlags(root);

            case 16 ->
                new ProfileHeaderTable(root);

            case 17 ->
                new OptionsRecord(root);

            case 18 ->
                new FixedTypeLayer(root);

            default ->
                new NamedTarget2(root);
        };
    }

}
