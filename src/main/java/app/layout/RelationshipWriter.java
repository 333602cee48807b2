/*
 * Filters a package relationships part. readParams collects the Ids and Types to keep. transform
 * then reads every Relationship entry, sorts the entries by Id, and writes back only those whose
 * Id or Type was collected. The class serves as its own Comparator for that sort. If readParams
 * has not run, both lists are empty and only the root element is written.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ListUtils;
import app.core.ResourceRef;
import app.core.OutputPosition;
import app.core.StringComparator2;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.TextWriter2;
import app.core.XmlReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class RelationshipWriter extends Transform implements Comparator {

	/**
	 * Index 0 is the element name, and indexes 1 to 4 are the attribute names that
	 * readRelationship switches on.
	 */
	public static final StringIndexMap RELATIONSHIP_FIELDS;
	static {
		RELATIONSHIP_FIELDS = new StringIndexMap(
				"Relationship",
				"Id",
				"Type",
				"Target",
				"TargetMode");
	}


	public ArrayList<String> includedIds;
	public ArrayList<String> includedTypes;


	public RelationshipWriter() {
		includedIds = new ArrayList<String>();
		includedTypes = new ArrayList<String>();		
	}


	public static void readRelationship(XmlReader reader, ArrayList<ResourceRef> items) {
		// Missing attributes stay empty strings and the target mode stays internal; unknown
		// attribute names are ignored.
		String id = "", type = "", target = "";
		boolean isEnabled = false;

		while (reader.hasDeclaredAttributes()) {
			int fieldIdx = RELATIONSHIP_FIELDS.indexOf(reader.getText());

			switch (fieldIdx) {
			case 1: // relationship id
				id = reader.getPrefix();
				break;
			case 2: // relationship type
				type = reader.getPrefix();
				break;
			case 3: // target
				target = reader.getPrefix();
				break;
			case 4: // target mode
				// Only the exact value External marks a target as external.
				isEnabled = "External".equals(reader.getPrefix());
			}
		}

		ResourceRef ref = new ResourceRef(id, type, target, isEnabled);
		ListUtils.addAndGetIndex(items, ref);
	}


	public final void addIncludedId(String id) {
		ListUtils.addAndGetIndex(includedIds, id);
	}


	public final void addIncludedType(String type) {
		ListUtils.addAndGetIndex(includedTypes, type);
	}


	@Override
	public final void readParams(XmlReader reader) {
		while (reader.containsChild("Transform")) {
			if ("RelationshipReference".equals(reader.getText())) {
				// A missing SourceId or SourceType is stored as null.
				String preservedId = reader.findAttribute("SourceId", null);
				addIncludedId(preservedId);
			} else if ("RelationshipsGroupReference".equals(reader.getText())) {
				addIncludedType(reader.findAttribute("SourceType", null));
			}
		}
	}


	@Override
	public final int compare(Object o1, Object o2) {
		ResourceRef item1 = (ResourceRef) o1;
		ResourceRef item2 = (ResourceRef) o2;
		// Orders by Id only; Collections.sort is stable, so entries with equal Ids keep the order
		// in which they were read.
		return StringComparator2.compareStrings(item1.getIdentifier(), item2.getIdentifier());
	}


	@Override
	public final ByteBuffer2 transform(OutputPosition source) throws Exception {
		ByteBuffer2 result;
		XmlReader reader = new XmlReader(source);

		// read and filter resource entries
		ArrayList<ResourceRef> items = new ArrayList<ResourceRef>();

		while (reader.containsChild("Relationships")) {
			if (RELATIONSHIP_FIELDS.indexOf(reader.getText()) == 0) {
				readRelationship(reader, items);
				continue;
			}

			// Any child of Relationships other than Relationship stops the transform.
			throw new IllegalStateException(Text2.format("Unexpected element '{0}'.", reader.getText()));
		}

		// order entries by id
		Collections.sort(items, this);

		// write entries
		result = new ByteBuffer2();

		TextWriter2 writer = new TextWriter2(result, false);
		writer.writeLine("Relationships");
		writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");

		for (ResourceRef item : items) {
			// An entry is kept when either its Id or its Type was listed.
			if (!includedIds.contains(item.getIdentifier()) && !includedTypes.contains(item.getType())) {
				continue; // skip
			}

			writer.writeLabeled("Relationship");
			writer.writeAttribute("Id", item.getIdentifier());
			writer.writeAttribute("Type", item.getType());
			writer.writeAttribute("Target", item.getTarget());
			// TargetMode is always written, as Internal when the input had none.
			writer.writeAttribute("TargetMode", item.isEnabled()? "External" : "Internal");
			writer.endLine();
		}

		writer.finish();
		return result;
	}
}
