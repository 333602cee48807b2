/*
 * Writes mail merge settings through the exporter that write stores before it hands off to the
 * inherited writeMailMerge. Source paths become relationships on the current part. Recipient
 * entries go into their own recipientData.xml part, which is linked back by a relationship. Every
 * hook dereferences partWriter, so the hooks work only after write has set it.
 */
package app.layout;

import app.core.PathUtils;
import app.core.StringUtils;
import app.core.NodeCursor;

public final class MailMergeWriter3 extends MailMergeWriter2 {
	public AbstractDocxExporter partWriter;

	@Override
    public final void writeSource(String part) {
		// Only the main source path goes through PathUtils.encodeIfNeeded; the data source is
		// registered with the same relationship type but is left unencoded.
		writeAttribute("w:src", partWriter.getRelationshipTypes().mailMergeSource(), PathUtils.encodeIfNeeded(part));
	}

	@Override
    public final void writeHeaderSource(String part) {
		writeAttribute("w:headerSource", partWriter.getRelationshipTypes().mailMergeHeaderSource(), part);
	}

	@Override
    public final void writeDataSource(String part) {
		writeAttribute("w:dataSource", partWriter.getRelationshipTypes().mailMergeSource(), part);
	}

	@Override
    public final void writeSourceOptions(CharacterProperties2 cp) {
		partWriter.getWriter().writeNonEmptyValue("w:type", MailMergeKeywords.recordTypeKeyword(cp.getFontSize(), true));
		partWriter.getWriter().writeValueObject("w:fHdr", cp.isHidden());
	}

	@Override
    public final void writeRecipientData(CharacterProperties2 cp) throws Exception {
		String unitPath = null;
		if (cp.getBorders().getCount() != 0) {
			// The NodeCursor receives the new part's path from createPartWriter. When there are no
			// entries it stays null and no relationship is written.
			NodeCursor<String> ref = new NodeCursor<String>(null);
			DocumentPartWriter unitWriter = partWriter.createPartWriter(partWriter.getWriter().getPart(), "recipientData.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.mailMergeRecipientData+xml", partWriter.getRelationshipTypes().mailMergeRecipientData(), ref);
			unitPath = ref.getValue();

			unitWriter.writeRootStart("w:recipients");
			for (CloneableRecord unit : cp.getBorders()) {
				unitWriter.writeLabeled("w:recipientData");
				unitWriter.writeOnOffValue("w:active", unit.isEnabled());
				unitWriter.writeIntElement("w:column", unit.getCount());

				byte[] hash = unit.getData();
				// A null or empty byte array leaves w:uniqueTag out.
				if (hash != null && hash.length > 0) {
					unitWriter.writeNonEmptyValue("w:uniqueTag", ShapeIds.joinLines(hash));
				}
				unitWriter.endElement();
			}
			unitWriter.finish();
		}
		if (StringUtils.hasText(unitPath)) {
			partWriter.getWriter().writeRelationship("w:recipientData", unitPath);
		}
	}

	public final void writeAttribute(String name, String part, String content) {
		if (StringUtils.hasText(content)) {
			DocumentPartWriter writer = partWriter.getWriter();
			// Null or empty content writes nothing. Otherwise the value returned by addOrFind is
			// what gets written under the attribute name.
			writer.writeRelationship(name, writer.getPart().getRelations().addOrFind(part, content, true));
		}
	}

	public final void write(StyleOptions mailMerge, AbstractDocxExporter writer) throws Exception {
		this.partWriter = writer;
		writeMailMerge(mailMerge, writer);
	}
}
