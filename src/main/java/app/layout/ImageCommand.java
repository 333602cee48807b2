/*
 * Writes a content source's output into a field range. process opens the source and may let the
 * range's settings rewrite the text. It then runs either a plain text update or a shape-run
 * writer, and finally refreshes the range result. Every constructor funnels into the
 * three-argument ContentSource one: a name string or value is wrapped in a ContextAdapter, and a
 * null argument leaves the source null.
 */
package app.layout;

import app.core.NodeCursor;

public final class ImageCommand extends RangeHolder {
    public boolean resolveNames;
    public int transformMode = 0;
    public ContentSource source = null;

    public ImageCommand(ContentNode2 field, String str) {
        this(field, str, true);
    }

    public ImageCommand(ContentNode2 field, ContentSource contentSource) {
        this(field, contentSource, true);
    }

    public ImageCommand(ContentNode2 field, String str, boolean z) {
        this(field, str != null ? new ContextAdapter(new ExternalNameRef(str)) : null, z);
    }

    public ImageCommand(ContentNode2 field, AbstractValue result) {
        this(field, result, (byte) 0);
    }

    public ImageCommand(ContentNode2 field, AbstractValue result, byte b) {
        this(field, result != null ? new ContextAdapter(result) : null, true);
    }

    public ImageCommand(ContentNode2 field, String str, byte b) {
        this(field, str);
        // Only this string constructor sets transformMode to 1, which reaches FieldUpdateTask as
        // its third argument.
        this.transformMode = 1;
    }

    public ImageCommand(ContentNode2 field, ContentSource contentSource, boolean z) {
        super(field);
        this.source = contentSource;
        this.resolveNames = z;
    }

    @Override // app.layout.RangeHolder
    public final void process() throws Exception {
        ScopedAction runWriter;
        ContentSource contentSource = this.source;
        if (contentSource != null) {
            AbstractValue result = contentSource.openStream();
            String s = result.getString();
            if (s == null) {
                runWriter = new FieldUpdateTask(getRange(), "");
            } else {
                boolean z = false;
                if (this.resolveNames) {
                    NodeCursor<String> cursor = new NodeCursor<>(s);
                    // formatValue may replace the cursor's text, and a true result forces the
                    // plain text path below even when the source offers a node range.
                    z = getRange().getSettings().formatValue(result, cursor);
                    s = cursor.get();
                }
                NodeRange3 range = this.source.getSettings();
                runWriter = (range == null || z) ? new FieldUpdateTask(getRange(), s, this.transformMode) : new ShapeRunWriter(getRange(), range);
            }
        } else {
            runWriter = new FieldUpdateTask(getRange(), "");
        }
        runWriter.run();
        getRange().refreshResult();
    }
}
