/*
 * Writes the customizations.xml part of a main document part. The part has a wne:tcg root with
 * optional keymaps, toolbars and acds sections, and each section is emitted only when the document
 * has the matching data. writeCustomizations creates the part and writes the keymaps, then passes
 * the same writer to writeToolbars and writeAcds before finish is called. The sections refer to
 * each other by acd names built by formatAcdName from an index. Toolbar manifest entries and acds
 * both use the position in the revisions list, and keymaps of type 2 use acdIndex.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Part;
import app.core.Text2;
import app.core.NodeCursor;

public final class CustomizationsWriter {

	public static String formatAcdName(int acdIdx) {
		return Text2.format("acd{0}", acdIdx);
	}

	public static void writeCustomizations(MainDocumentPart mainPart) throws Exception {
		// When the document has no data, the call returns before the part is created.
		if (!mainPart.getDocument().hasAnyData()) {
			return;
		}
		DocumentPartWriter writer = mainPart.createPart("customizations.xml", "application/vnd.ms-word.keyMapCustomizations+xml", mainPart.getRelationshipTypes().keyMapCustomizations());
		writer.writeLine("wne:tcg");
		writer.writeAttribute("xmlns:r", mainPart.getContext().getRelationshipsNamespace());
		writer.writeAttribute("xmlns:wne", mainPart.getContext().getWord2006Uri());
		Document2 document = mainPart.getDocument();
		if (document.hasAnnotations()) {
			writer.writeLabeled("wne:keymaps");
			for (KeymapSource keymap : document.getAnnotations()) {
				// Type 0 keymaps are skipped entirely. Types 1 to 6 each become one wne:keymap
				// element, and type 1 also gets wne:mask set to 1.
				if (keymap.keymapType != 0) {
					writer.writeLabeled("wne:keymap");
					if (keymap.keymapType == 1) {
						writer.writeIntAttribute("wne:mask", 1);
					}
					// writeOptionalInt leaves out chm and kcm fields whose value is zero.
					writeOptionalInt(writer, "wne:chmPrimary", keymap.chmPrimary);
					writeOptionalInt(writer, "wne:chmSecondary", keymap.chmSecondary);
					writeOptionalInt(writer, "wne:kcmPrimary", keymap.kcmPrimary);
					writeOptionalInt(writer, "wne:kcmSecondary", keymap.kcmSecondary);
					// Types 2 to 6 add one child element that names the keymap's target, and any
					// other type throws.
					switch (keymap.keymapType) {
						case 0:
						case 1:
							break;
						case 2:
							writer.writeLabeled("wne:acd");
							writer.writeNonEmptyAttribute("wne:acdName", formatAcdName(keymap.acdIndex));
							writer.endElement();
							break;
						case 3:
							writer.writeLabeled("wne:fci");
							writer.writeNonEmptyAttribute("wne:fciIndex", CharUtil.formatValue(keymap.fciIndex));
							writer.writeNonEmptyAttribute("wne:swArg", CharUtil.formatValue(keymap.swArg));
							writer.endElement();
							break;
						case 4:
							writer.writeLabeled("wne:macro");
							writer.writeNonEmptyAttribute("wne:macroName", keymap.macroName);
							writer.endElement();
							break;
						case 5:
							writer.writeLabeled("wne:wch");
							writer.writeNonEmptyAttribute("wne:val", CharUtil.formatChar(keymap.charValue));
							writer.endElement();
							break;
						case 6:
							writer.writeLabeled("wne:wll");
							writer.writeNonEmptyAttribute("wne:macroName", keymap.macroName);
							writer.endElement();
							break;
						default:
							throw new IllegalStateException("Unknown keymap type.");
					}
					writer.endElement();
				}
			}
			writer.endElement();
		}
		// Both write into the still-open writer, so they run before finish. Each returns at once
		// when its data is absent.
		writeToolbars(mainPart, writer);
		writeAcds(mainPart, writer);
		writer.finish();
	}

	public static void writeToolbars(MainDocumentPart mainPart, DocumentPartWriter writer) throws Exception {
		Document2 document = mainPart.getDocument();
		// The wne:toolbars wrapper is written when there are revisions, embedded data, or both.
		if (!document.hasRevisions() && !document.hasEmbeddedData()) {
			return;
		}
		writer.writeLabeled("wne:toolbars");
		if (document.hasRevisions()) {
			writer.writeLabeled("wne:acdManifest");
			// Writes one manifest entry per revision, including empty ones that writeAcds skips.
			// With 3 revisions the names come from indexes 0, 1 and 2.
			for (int i = 0; i < document.getRevisions().size(); i++) {
				writer.writeLabeled("wne:acdEntry");
				writer.writeNonEmptyAttribute("wne:acdName", formatAcdName(i));
				writer.endElement();
			}
			writer.endElement();
		}
		if (document.hasEmbeddedData()) {
			// receives the relationship id of the created part
			NodeCursor node = new NodeCursor<>(null);
			// The binary part is related to the customizations part itself, through
			// writer.getPart(), rather than to the main part.
			Part toolbarBinPart = mainPart.getPartRegistry().addRelationshipInternal(writer.getPart(), "attachedToolbars.bin", "application/vnd.ms-word.attachedToolbars", mainPart.getRelationshipTypes().attachedToolbars(), node);
			String toolbarRel = (String) node.getValue();
			// The embedded bytes are copied into the new part in full, and the toolbarData element
			// refers to that part by its relationship id.
			toolbarBinPart.getDocument().write(document.getEmbeddedData(), 0, document.getEmbeddedData().length);
			writer.writeRelationship("wne:toolbarData", toolbarRel);
		}
		writer.endElement();
	}

	public static void writeAcds(MainDocumentPart mainPart, AttributeWriter writer) {
		Document2 document = mainPart.getDocument();
		if (!document.hasRevisions()) {
			return;
		}
		writer.writeLabeled("wne:acds");
		for (int i = 0; i < document.getRevisions().size(); i++) {
			ByteChunk2 binData = document.getRevisions().get(i);
			// An empty revision produces no wne:acd, but i still advances, so names stay aligned
			// with the manifest. For example, if revision 1 is empty, the acds written carry the
			// names for indexes 0 and 2.
			if (binData.length != 0) {
				writer.writeLabeled("wne:acd");
				writer.writeBinaryAttribute("wne:argValue", binData.data);
				writer.writeNonEmptyAttribute("wne:acdName", formatAcdName(i));
				// fciIndexBasedOn is written as the byte length of the revision data.
				writer.writeNonEmptyAttribute("wne:fciIndexBasedOn", CharUtil.formatValue(binData.length));
				writer.endElement();
			}
		}
		writer.endElement();
	}

	/**
	 * Writes the attribute only for non-zero values, so a value of 0 never appears in the output.
	 */
	public static void writeOptionalInt(AttributeWriter writer, String attrName, int attrValue) {
		if (attrValue != 0) {
			writer.writeNonEmptyAttribute(attrName, CharUtil.formatValue(attrValue));
		}
	}

}
