/*
 * Walks a document through DocumentVisitor callbacks. Document and container starts run
 * collectFromDocument, which covers style defaults, every style's run properties, list-style
 * override line properties, each list level's property storage and list-instance overrides that
 * have a format. Node callbacks pass the node's own run properties, or a paragraph's property map.
 * Every override returns 0.
 */
package app.layout;

import java.util.Iterator;

/**
 * Visits document nodes and passes every character property set they hold to
 * {@link #collectReference(TextProperties2)}.
 */
public abstract class ReferenceCollector extends DocumentVisitor {

	public final void collectFromDocument(Document3 document) {
		StyleCollection styles = document.getStyleAccess();
		collectReference(styles.getParagraphDefaults());
		for (Style2 style : styles) {
			collectReference(style.getRunProps());
			// Only type 0x3 styles are cast to ListStyleDefinition, so only their overrides are
			// read in addition to their run properties.
			if (style.getType() != 0x3)
				continue;
			ListStyleDefinition ps = (ListStyleDefinition) style;
			for (ShapeAttributes ls : ps.getOverrides()) {
				collectReference(ls.getLineProperties());
			}
		}

		// List levels and instances both come from getRelationships(); every level's properties
		// are collected, but only those instance overrides with hasFormat set.
		ListCollection collection = document.getRelationships();
		for (int i = 0; i < collection.getLevelCount(); i++) {
			for (ParagraphProperties6 ps : collection.getLevel(i).getProperties()) {
				collectReference(ps.getAttributeStorage());
			}
		}

		Iterator<ListInstance> iterator = collection.iterator();
		while (iterator.hasNext()) {
			for (ListLevelProps me : iterator.next().getOverrides()) {
				if (me.hasFormat)
					collectReference(me.getLevelData().getAttributeStorage());
			}
		}
	}

	@Override
	public int visitContainerNodeStart(ContainerNode document) {
		collectFromDocument(document);
		return 0;
	}

	@Override
	public int visitDocumentStart(Document2 document) {
		collectFromDocument(document);
		return 0;
	}

	@Override
	public int visitDocumentElementEnd(DocumentElement paragraph) {
		// Paragraph property maps are collected at the end visit, not the start.
		collectReference(paragraph.getPropertyMap());
		return 0;
	}

	@Override
	public int visitTextRun(TextRun6 run) {
		collectReference(run.getRunProperties());
		return 0;
	}

	@Override
	public int visitFormField(FormField field) {
		collectReference(field.getRunProperties());
		return 0;
	}

	@Override
	public int visitCommentEnd(Comment field) {
		collectReference(field.getRunProperties());
		return 0;
	}

	@Override
	public int visitCharRun(CharRun run) {
		collectReference(run.getRunProperties());
		return 0;
	}

	@Override
	public int visitSegmentNode(SegmentNode run) {
		collectReference(run.getRunProperties());
		return 0;
	}

	@Override
	public int visitHandleNode(HandleNode run) {
		collectReference(run.getRunProperties());
		return 0;
	}

	@Override
	public int visitDataRecord(DataRecord2 run) {
		collectReference(run.getRunProperties());
		return 0;
	}

	@Override
	public int visitFootnoteEnd(Footnote section) {
		collectReference(section.getRunProperties());
		return 0;
	}

	@Override
	public int visitGroupShapeEnd(GroupShape table) {
		collectReference(table.getRunProperties());
		return 0;
	}

	@Override
	public int visitDrawingShapeEnd(DrawingShape textRun) {
		collectReference(textRun.getRunProperties());
		return 0;
	}

	public abstract void collectReference(TextProperties2 properties);
}
