package app.layout;

import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;

/**
 * Helper class for dml package parts.
 * 
 */
public final class DmlFillWriter
{
	/**
	 * write the embed and link relationship attributes of a blip.
	 * @param p_bstr_1 Source blip.
	 * @param p_dmlExporter Output.
	 * @exception Exception Failed.
	 */
	public static void writeRelationships(BinaryAttachment p_bstr_1, AbstractDocxExporter p_dmlExporter)
		throws Exception
	{
		AttributeWriter writer = p_dmlExporter.getWriter();

		// r:embed is written only for non-empty data and r:link only for a name with text; a blip
		// with neither gets no relationship attributes.
		if(p_bstr_1.getData() != null && p_bstr_1.getData().length != 0)
		{
			writer.writeNonEmptyAttribute(
				"r:embed",
				p_dmlExporter.decodeText(p_bstr_1.getData()));
		}

		// write the external link.
		if(StringUtils.hasText(p_bstr_1.getName()))
		{
			writer.writeNonEmptyAttribute("r:link", p_dmlExporter.lookup(p_bstr_1.getName()));
		}
	}
	
	/**
	 * Write a DML file-format fill to the specified exporters.
	 * @param p_p_fill Source fill; nothing is written when null.
	 * @param p_dmlExporter Output.
	 * @param p_bDocx Use the w14 prefix where supported.
	 */
	public static void writeFill(Element2 p_p_fill, AbstractDocxExporter p_dmlExporter, boolean p_bDocx)
		throws Exception
	{
		PictureElement pelement;
		DocumentPartWriter writer;
		
		if(p_p_fill == null)
			return;

		// Codes 0–5 write an element, 6 writes nothing, and any other code throws.
		switch(p_p_fill.getTypeCode())
		{
			case 0: // picture fill style.
				pelement = (PictureElement)p_p_fill;
				// Picture fills always use the "a" prefix, whatever p_bDocx is.
				writeBlipFill("a", pelement, p_dmlExporter);
				break;
				
			case 1:  // gradient fill style.
				TextWriter2 wstreamDTTM;
				boolean fTranslate;
				GradientFill gradient;

				gradient = (GradientFill)p_p_fill;

				writer = p_dmlExporter.getWriter();
				writer.writeLabeled(p_bDocx ? "w14:gradFill" : "a:gradFill");
				writer.writeAttributeIfDifferent("flip", ColorParser2.flipName(gradient.getCycles()), "none");
				writer.writeOnOffAttribute("rotWithShape", gradient.isMirrored());

				wstreamDTTM = p_dmlExporter.getWriter();
				wstreamDTTM.writeLabeled(p_bDocx ? "w14:gsLst" : "a:gsLst");
				for(GradientStop stp : gradient.getStops())
				{
					// Checked for each stop; at depth 2 each stop position is rounded in place, so
					// writing changes the gradient itself.
					fTranslate = p_dmlExporter.getDepth() == 2;
					DocumentPartWriter stopWriter = p_dmlExporter.getWriter();
					stopWriter.writeLabeled(p_bDocx ? "w14:gs" : "a:gs");
					if(fTranslate)
						stp.setPosition(NumberConverter.roundValue(stp.getPosition()));
					stopWriter.writeNonEmptyAttribute(p_bDocx ? "w14:pos" : "pos", NumberConverter.formatValue(stp.getPosition(), fTranslate));
					ColorWriter.writeColor(p_bDocx ? "w14" : "a", stp.getColor(), p_dmlExporter);
					stopWriter.endElement();
				}

				wstreamDTTM.endElement();

				gradient.getShader().apply(writer, p_bDocx);

				writer.writeMargins(gradient.getTransform(), p_bDocx ? "w14" : "a", "tileRect", false);
				writer.endElement();
				break;

			case 2:// group fill style
				// Group fills always use the "a" prefix.
				p_dmlExporter.getWriter().writeSimple("a:grpFill");
				break;

			case 3: // No fill brush.
				p_dmlExporter.getWriter().writeSimple(p_bDocx ? "w14:noFill" : "a:noFill");
				break;
				
			case 4: // pattern fill style
				ColorPair type = (ColorPair)p_p_fill;
				writer = p_dmlExporter.getWriter();
				// Pattern fills ignore p_bDocx and always use the "a" prefix.
				writer.writeLabeled("a:pattFill");
				writer.writeNonEmptyAttribute("prst", ColorParser2.presetPatternName(type.getFlag()));

				// write foreground color, which if present is color of dots for
				// pattern.
				writer.writeLabeled("a:fgClr");
				ColorWriter.writeRootColor(type.getSecondary(), p_dmlExporter);
				writer.endElement();

				// write background color, which if present is color of background
				// behind dots for pattern.
				writer.writeLabeled("a:bgClr");
				ColorWriter.writeRootColor(type.getPrimary2(), p_dmlExporter);
				writer.endElement();

				writer.endElement();
				break;
	
			case 5: // solid fill style
				DrawingTransform fill;
				String prefix = p_bDocx ? "w14" : "a";
				Paint2 pnt;
				
				fill = (DrawingTransform)p_p_fill;
				String solidFill = Text2.format("{0}:solidFill", prefix);

				// A none paint becomes Paint2.defaultPaint unless its type is 3, which is written
				// as is.
				if(fill.getTarget().isNone() && fill.getTarget().getType() != 3)
					pnt = Paint2.defaultPaint;
				else
					pnt = fill.getTarget();

				TextWriter2 stream = p_dmlExporter.getWriter();
				stream.writeLabeled(solidFill);
				ColorWriter.writeColor(prefix, pnt, p_dmlExporter);
				stream.endElement();
				break;
			
			case 6:
				break;
			default: 
			    throw new IllegalArgumentException("Unexpected Dml fill type.");
		}
	}
	
	/**
	* write the Dml Blip contents to the name/style-id
	* @param p_p_blip Source blip.
	* @param p_dmlExporter Output.
	* @exception Exception Failed.
	*/
	public static void writeBlip(BinaryAttachment p_p_blip, AbstractDocxExporter p_dmlExporter)
		throws Exception
	{
		DocumentPartWriter writer;
		boolean fTranslate;
		
		writer = p_dmlExporter.getWriter();
		// Depth 2 also selects the r namespace URI, matching the rounding of gradient stops.
		fTranslate = p_dmlExporter.getDepth() == 2;
		writer.writeLabeled("a:blip");
		writeRelationships(p_p_blip, p_dmlExporter);

		// cstate is written only for a nonzero kind.
		if(p_p_blip.getKind() != 0)
			writer.writeNonEmptyAttribute("cstate", ColorParser2.compressionStateName(p_p_blip.getKind()));

		writer.writeNonEmptyAttribute("xmlns:r", NamespaceUris2.getUri(0, fTranslate));
		
		EffectWriter.writeEffects(p_p_blip.getAttachments(), p_dmlExporter);
		ExtensionListWriter.writeExtLst(p_p_blip.getExtensions(), p_dmlExporter);
		writer.endElement();
	}

	/**
	* Write the blip fill contents.
	* @param p_p_elem Source blip.
	* @param p_dmlExporter Output.
	* @exception Exception Failed.
	*/
	public static void writeBlipFill(String p_szType, PictureElement p_p_elem, AbstractDocxExporter p_dmlExporter)
		throws Exception
	{
		DocumentPartWriter writer;
		
		writer = p_dmlExporter.getWriter();
		writer.writeLabeled(Text2.format("{0}:blipFill", p_szType));
		
		// the value is compared as an unsigned int.
		if((p_p_elem.getInset() & 0xffffffffL) > 0L)
			writer.writeIntAttribute("dpi", p_p_elem.getInset());

		// A false flag is always written; true is written only when the body is a TileStyle.
		if(p_p_elem.getTextBody() instanceof TileStyle || !p_p_elem.isVisible4())
			writer.writeOnOffAttribute("rotWithShape", p_p_elem.isVisible4());

		// Children follow a fixed order: blip, srcRect, then the text body's own output.
		writeBlip(p_p_elem.getShape(), p_dmlExporter);
		writer.writeMargins(p_p_elem.getEffects(), "a", "srcRect", false);
		p_p_elem.getTextBody().applyTo(writer);
		writer.endElement();
	}
}
