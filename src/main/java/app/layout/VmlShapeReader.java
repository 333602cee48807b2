/*
 * Reads VML shape elements into a document editor. readNamespaces records the prefixes bound to
 * the three VML and Office namespaces in relIds. readShape passes relIds, the shared shapeStyles
 * map and the style source into each import. Both maps persist across calls, so prefixes and shape
 * styles gathered earlier are visible to later shapes.
 */
package app.layout;

import app.core.DictionaryUtil;
import app.core.StringUtils;
import java.util.HashMap;

public final class VmlShapeReader {
	public VmlShapeReader(DocumentEditor doc, ResourceLoader2 styleResolver) {
		document = doc;
		styleSource = styleResolver;
		relIds = new HashMap<String, String>();
		shapeStyles = new HashMap<String, StyleDefaults>();
	}

	/// <summary>
	/// Imports a VML shape element.
	/// </summary>
	public final int readShape(HtmlElement2 shapeElement) throws Exception {
		Node5 shape = null;

		try {
			String shapeId = shapeElement.lookup("id", null);
			DocumentContext3 context = new DocumentContext3(document,
                    relIds, shapeStyles, styleSource, shapeId);
			// Any exception from reading the id or importing the shape is caught below.
			shape = VmlShapeImporter.importShapeElement(context);
		} catch (Exception e) {
			//  A malformed shape is ignored with a warning.
			if (document.getDocument().getFontSettings() != null)
				document.getDocument().getFontSettings().visitItem(new WarningInfo(
                        1, 16,
                        "Malformed VML shape is ignored"));
			// A failed shape only produces a warning, and only when font settings exist; reading
			// carries on with the same result code as on success.
			return 2;
		}

		// The shape is inserted only when the import has not already given it a parent, so it is
		// never attached twice.
		if ((shape != null) && (shape.getParent() == null)) {
			document.insertNode(shape);
		}

		// Every path through readShape returns 2.
		return 2;
	}

	/// <summary>
	/// Used to grab namespace mappings for the VML shape element.
	/// </summary>
	public final void readNamespaces(HtmlElement2 shapeElement) {
		for (StringPair4 attr : shapeElement.getAttributes()) {
			if ("urn:schemas-microsoft-com:office:office".equals(attr.getSecond()) ||
					"urn:schemas-microsoft-com:vml".equals(attr.getSecond()) ||
					"urn:schemas-microsoft-com:office:word".equals(attr.getSecond())) {
				// Only xmlns: declarations count; the prefix is what follows those six characters,
				// and an empty prefix or one containing ':' is skipped. For example, xmlns:v bound
				// to the VML namespace yields "v".
				if (attr.getFirst().startsWith("xmlns:")) {
					String prefix = attr.getFirst().substring(6);
					if (StringUtils.hasText(prefix) && (prefix.indexOf(':') < 0)) {
						DictionaryUtil.addUnique(relIds, prefix, attr.getSecond());
                    }
				}
			}
		}
	}

	public DocumentEditor document;
	public ResourceLoader2 styleSource;
	/**
	 * Maps namespace prefixes to namespace URIs, filled by readNamespaces.
	 */
	public HashMap<String, String> relIds;
	public HashMap<String, StyleDefaults> shapeStyles;
}
