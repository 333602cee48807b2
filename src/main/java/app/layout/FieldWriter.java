/*
 * Writes field markup as w: prefixed XML through the document's writer. onFieldBegin opens a
 * w:hlink element with its non-empty attributes, onFieldText writes one w:fldChar element inside
 * run revision and tracker calls, and onFieldEnd ends the output line.
 */
package app.layout;

import app.core.ByteBuffer2;

public final class FieldWriter extends FieldParser {
	public WordMlWriter document;
	public TextRunWriter2 tracker;
	public AttributeWriter output;

	public FieldWriter(WordMlWriter document, TextRunWriter2 writer) {
		this.document = document;
		this.tracker = writer;
		this.output = document.getWriter();
	}

	@Override
	public final void onFieldBegin(String dest, String bookmark, String target, String screenTip) {
		output.writeLabeled("w:hlink");
		output.writeNonEmptyAttribute("w:dest", dest);
		output.writeNonEmptyAttribute("w:bookmark", bookmark);
		output.writeNonEmptyAttribute("w:target", target);
		output.writeNonEmptyAttribute("w:screenTip", screenTip);
	}

	@Override
	public final void onFieldText(AbstractElement element, String type) throws Exception {
		FormField field;

		// Revisions open and the run is handled before fldChar is written; after it, the trailer
		// and revisions close in reverse order.
		document.startRunRevisions(element.getRunProperties());
		tracker.handleRun(element.getRunProperties(), element);

		output.writeAttributesIfAnyNonEmpty("w:fldChar", "w:fldCharType", type);

		// Only type-22 nodes add the dirty and lock flags, taken from isEnabled and isVisible.
		if (element.getNodeType() == 22) {
			output.writeOnOffTrue("w:dirty", element.isEnabled());
			output.writeOnOffTrue("w:fldLock", element.isVisible());
		}

		// fldData is written only for type-22 nodes of a form field kind whose subrecord resolves a
		// field node. It is nested inside fldChar, before that element is closed.
		if (element.getNodeType() == 22 && BidiUtil.isFormFieldType(element.getLevel())
				&& (field = ((DataRecord2) element).getSubrecord()) != null && field.resolveFieldNode() != null) {
			output.writeLabeled("w:fldData");

			ByteBuffer2 payload2 = FormFieldCodec.buildFormFieldBytes(field);
			output.writeBytes(payload2.toByteArray(), payload2.toByteArray().length);

			output.endElement();
		}

		// Closes fldChar, after any nested fldData.
		output.endElement();

		tracker.writeTrailer(element.getRunProperties());
		document.endRunRevisions(element.getRunProperties());
	}

	@Override
	public final void onFieldEnd() {
		document.getWriter().endLine();
	}
}
