package app.layout;

import app.core.PathUtils;
import app.core.StringIndexMap;

/** Reads a file id and file name and registers them with the owner. */
public final class FileIdHandler extends CommandProcessor {
	public int fileId;
	public String fileName;

	public static final StringIndexMap FID_KEYWORD = new StringIndexMap("\\fid");

	/**
	 * Constructs the handler.
	 *
	 * @param owner Reader value
	 */
	public FileIdHandler(ParagraphLog owner) {
		super(owner);
	}

	/** Reads the file id, or reports any keyword other than {@code \fid}. */
	@Override
	public final void beforeItem(ByteTokenScanner token) throws Exception {

		// StringIndexMap holds only \fid, so index 0 means the keyword is \fid.
		if (FID_KEYWORD.indexOf(token.readText()) == 0) {
			fileId = token.readNumber();
		} else {
			owner.reportUnsupported(token.readText());
		}
	}

	@Override
	public final void afterItem(ByteTokenScanner token) throws Exception {
		// Only a child of type 136 supplies a file name, resolved against the context base path.
		if (getCurrentType().getType() == 136) {
			fileName =  PathUtils.resolveFromBase(owner.getContext().getBaseUri(), token.getBuffer());
		}
	}

	@Override
	public final CommandProcessor resolveChild(TypedValue2 childType) {
		CommandProcessor result = null;

		// Children of type 136 are handled by this same instance. Every other type yields null.
		if (childType.getType() == 136) {
			result = this;
		}
		return result;
	}

	@Override
	public final void prepare(ByteTokenScanner token) {
		// Resetting here stops a name from an earlier item carrying over into this one.
		if (getCurrentType().getType() == 136) {
			fileName = null;
		}
	}

	@Override
	public final void finish() {
		if (getCurrentType().getType() == 136) {
			// Registers the name under the id most recently read by beforeItem.
			owner.getLookupNames().put(fileId, fileName);
		}
	}
}
