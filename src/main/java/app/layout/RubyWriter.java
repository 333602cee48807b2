/*
 * Writes a ruby annotation as WordprocessingML. Subclasses supply the header, run and trailer
 * output, and writeRuby places the ruby markup between the header and the trailer.
 */
package app.layout;

import java.util.Iterator;

public abstract class RubyWriter {

	public abstract void writeHeader(StructuredNode properties) throws Exception;

	public abstract void writeRun(StructuredNode idx) throws Exception;

	public abstract void writeTrailer(TextProperties2 properties) throws Exception;

	public final void writeRubyText(DocumentCursor ri, TextBuilder3 workBuffer) throws Exception {
		NamedSettings localName;
		for (Iterator result = workBuffer.iterator(); result.hasNext();) {
			localName = (NamedSettings) result.next();
			writeRun(new TextRun6(ri.getStyle(), localName.name, localName.settings));
		}
	}

	public final void writeRuby(DocumentCursor ri, StructuredNode item) throws Exception {
		// The ruby settings come from the run property at key 885, cast to FieldCode2, whose
		// fields supply the sizes, alignment, language and the two text lists.
		FieldCode2 code = (FieldCode2) item.getRunProperties2().getLocal(885);

		writeHeader(item);

		AttributeWriter w = ri.getWriter();
		w.writeLabeled("w:ruby");
		w.writeLabeled("w:rubyPr");

		w.writeIntAttribute("w:hps", code.fieldFlags);
		w.writeIntAttribute("w:hpsRaise", code.fieldEnd);
		w.writeIntAttribute("w:hpsBaseText", code.fieldIndex);
		w.writeAttribute("w:rubyAlign", ValueParser.rubyAlignName(code.fieldType));
		w.writeAttribute("w:lid",
				ValueParser.toLanguageTag(code.fieldStart, ri.isEmpty()));

		// Each endElement closes the most recently opened element: here w:rubyPr, then in turn
		// w:rt, w:rubyBase and finally w:ruby.
		w.endElement();

		w.writeLabeled("w:rt");
		writeRubyText(ri, code.getInstruction());
		w.endElement();

		w.writeLabeled("w:rubyBase");
		writeRubyText(ri, code.getResult());
		w.endElement();

		w.endElement();

		writeTrailer(item.getRunProperties2());
	}
}
