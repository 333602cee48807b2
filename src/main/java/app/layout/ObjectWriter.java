/*
 * Writes shapes as RTF \object groups. writeObject emits one kind keyword, an optional result
 * type, the size in twentieths, the object class and optional binary object data, then a \result
 * group holding run properties and the picture. writeLinkedObject builds the same header from a
 * parsed link field and returns with both \object and \result still open, so the result content
 * and the closing braces come after that call.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.CompoundStorage;
import app.core.ImageFormats;
import app.core.StringUtils;
import app.core.UnitConverter2;

public final class ObjectWriter {

	public static void writeObject(ReaderContext context, DrawingShape document) throws Exception {
		document.isSpecial();
		ShapeWrapper2 objectShape = document.getTextModel();
		RtfWriter2 writer=context.getCharMap();
		writer.openNamedGroup("\\object");
		// One kind keyword is chosen in this order: form control, then linked (automatic link when
		// locked), otherwise embedded.
		if(document.isRotatedRight()) writer.writeIfValid("\\objocx");	//Form control
		else if(objectShape.hasTitle()) {	//Linked document
			if(objectShape.isLocked()) writer.writeIfValid("\\objautlink");
			else writer.writeIfValid("\\objlink");
		}
		else writer.writeIfValid("\\objemb");
		// Only linked objects get a result keyword, using the wrapper's width as the format code.
		if(objectShape.hasTitle()) writeResultType(writer, objectShape.getWidth());
		writer.writeControlText("\\objw", UnitConverter2.toTwentieths(document.getWidth()));
		writer.writeControlText("\\objh", UnitConverter2.toTwentieths(document.getHeight()));
		writer.writeField("\\*\\objclass", objectShape.getName());
		// Data comes from the storage found by the shape's bookmark name; linked objects without a
		// shape use NamedValueEntry, and any other object gets no \objdata group.
		if(objectShape.getShape() != null) {
			final CompoundStorage storage = context.getDocumentRef().headerRows.findStorage(objectShape.getShape().getBookmarkName());
			writeObjectData(writer, new BinaryTrailerBlock(objectShape.getName(), storage, getObjectBytes(document)));
		}
		else if(objectShape.hasTitle()) writeObjectData(writer, new NamedValueEntry(objectShape, getObjectBytes(document)));
		writer.openNamedGroup("\\result");	//Result of the object
		writer.openGroup();
		context.getStyleMap().writeRunProperties(StyleResolver3.buildProperties(document, 0), true);
		new PictureWriter(context, document).writePicture(true, false, 255);
		// These three closings balance the inner group, \result and \object opened above.
		writer.closeBrace();
		writer.closeGroup();
		writer.closeGroup();
	}
	public static void writeLinkedObject(ReaderContext context, String link, OleEmbedding visitor) throws Exception {
		RtfWriter2 writer=context.getCharMap();
		writer.openNamedGroup("\\object");
		HyperlinkField linkField = HyperlinkField.parse(link);
		writer.writeIfValid(linkField.isFlagged() ? "\\objautlink" : "\\objlink");
		// The result keyword is written when escape flags are set or the link text contains " \p
		// ".
		if(linkField.getEscapeFlags() != 0 || StringUtils.contains(link, " \\p ", false)) writeResultType(writer, linkField.getEscapeFlags());
		writer.writeField("\\*\\objclass", linkField.getUrl());
		if(visitor.getContainer() != null) writeObjectData(writer, new BinaryTrailerBlock(linkField.getUrl(), visitor.getContainer(), null));
		writer.openNamedGroup("\\result");	//Result of the object
	}

	public static void writeResultType(final RtfWriter2 writer, final int format) throws Exception {
		// Codes 0 to 4 map to result keywords; any other code writes nothing.
		switch (format) {
			case 4: writer.writeIfValid("\\rslttxt");
			break;
			case 2: writer.writeIfValid("\\rslthtml");
			break;
			case 1: writer.writeIfValid("\\rsltbmp");
			break;
			case 3: writer.writeIfValid("\\rsltrtf");
			break;
			case 0: writer.writeIfValid("\\rsltpict");
			break;
		}
	}

	public static void writeObjectData(final RtfWriter2 writer, final BinaryRecord2 handler) throws Exception {
		writer.openNamedGroup("\\*\\objdata");
		writer.writeSpace();
		// The record is serialized into memory first so its bytes go out in one call, after a
		// space that separates them from the keyword.
		ByteBuffer2 buffer = new ByteBuffer2();
		handler.writeTo(new BinaryWriter(buffer));
		writer.writeByteArray(buffer.toByteArray());
		writer.closeGroup();
	}

	public static byte[] getObjectBytes(final DrawingShape shape) throws Exception {
		// Null results also cover a missing text body, no image data and byte counts other than 3
		// or 2; count 2 falls through to null when the text model has no shape.
		if(shape == null) return null;
		final PictureHolder handler=shape.getTextBody();
		if(handler != null && handler.hasImageData()) {
			switch (handler.getByteCount()) {
				case 3: {
					return ImageFormats.stripWmfHeader(handler.getBytes());
				}
				case 2:
				// Height is passed before width.
				if(shape.getTextModel().getShape() != null)
					return ImageFormats.createEmptyWmf(handler.getFormat().getHeightPx(), handler.getFormat().getWidthPx());
			}
		}
		return null;
	}

}
