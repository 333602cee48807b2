package app.layout;

import app.core.ByteBuffer2;
import app.core.CompoundStorage;

/**
 * An OLE object stored in a compound file container.
 */
public class OleEmbedding extends NamedIndex2 {

	public CompoundStorage container;

	// Maps the OLE ProgID to a content type.
	@Override
	public final String decorate(String progId)
	{
		if (progId.startsWith("Excel.Sheet.8")) {
			return "application/vnd.ms-excel";
		}
		if (progId.startsWith("Word.Document.8")) {
			return "application/msword";
		}
		if (progId.startsWith("PowerPoint.Show.8")) {
			return "application/vnd.ms-powerpoint";
		}
		if (progId.startsWith("Visio.Drawing.11")) {
			return "application/vnd.visio";
		}

		return "application/vnd.openxmlformats-officedocument.oleObject";
	}

	/**
	 * Gets the compound file container of this OLE object.
	 */
	public final CompoundStorage getContainer() {
		return this.container;
	}

	/**
	 * Gets the native OLE picture stream.
	 */
	public final ByteBuffer2 getPicture() {
		return container.findStream("\u0003PIC");
	}

	/**
	 * Gets the native OLE metafile stream.
	 */
	public final ByteBuffer2 getMetafile() {
		return container.findStream("\u0003META");
	}

	public OleEmbedding(CompoundStorage container) {
		this(0, container);
	}

	public OleEmbedding(int id, CompoundStorage container) {
		this.container = container;
		super.setIndex(id);
	}
}
