/*
 * Reads paragraph-property records and files each one under a byte range in a
 * ParagraphFormatTable. setHandler stores the table first and then passes this object, as a
 * ReadAction, to Dispatcher.dispatch together with the stream and flags. apply adds into handler,
 * so the table must be set before apply runs.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.Text2;

public final class PapxHandler extends StreamHeader implements ReadAction {
	public static boolean traceEnabled;
	public ParagraphFormatTable handler;
	public int papxOffset;
	
	public PapxHandler(BinaryReader reader, int papx_offset) throws Exception {
		super(reader);
		this.papxOffset = papx_offset;
	}

	/**
	 * A location value of 0 adds an empty ListOverrideReader for the range. Otherwise the record
	 * is read at the header's start position plus twice the value; for example, start 512 and
	 * value 3 give 518. The stream position is restored in finally, so the caller keeps reading
	 * from where it was.
	 */
	@Override
	public final void apply(BinaryReader rdr, int fc, int fcLim) throws Exception {
		ListOverrideReader papx;
		ByteFieldRecord papxLoc = new ByteFieldRecord(rdr, this.papxOffset);
		long originalPosition = rdr.getStream().getPosition();
		try {
			if (papxLoc.value != 0) {
				long position = this.getStartPosition() + papxLoc.value * 2;
				if (traceEnabled) {
					Text2.format("papxStart:{0}", position);
				}
				rdr.getStream().align(position, 0);
				papx = ListOverrideReader.readSized(rdr, true, this.papxOffset);
			} else {
				papx = new ListOverrideReader();
			}
			
			this.handler.addRange(fc, fcLim, papx);
		}
		finally {
			rdr.getStream().align(originalPosition, 0);
		}
	}
	
	public final void setHandler(ParagraphFormatTable handler) throws Exception {
		this.handler = handler;
		Dispatcher.dispatch(this.getStream(), this.getFlags(), this);
	}
}
