/*
 * Handles three group types in a control-word stream: 52 adds its text to the owner's color table,
 * 53 fills a range-start node and 54 a range-end style. prepare creates the node or style for 53
 * or 54 and queues it on the builder. It must run before beforeItem and afterItem, because they
 * write into rangeStart and rangeEnd. Any other type goes to the base handler.
 */
package app.layout;

public final class EditableRangeHandler extends ControlWordHandler {
	public static final app.core.StringIndexMap CONTROL_WORDS;
	public ElementNode rangeStart;
	public LevelStyle rangeEnd;

	static {
		CONTROL_WORDS = new app.core.StringIndexMap("\\bkmkcolf", "\\bkmkcoll");
	}

	public EditableRangeHandler(ParagraphLog owner) {
		super(owner);
	}

	@Override
	public final void beforeItem(ByteTokenScanner scanner) throws Exception {
		switch(this.getCurrentType().getType()) {
		case 53:
			switch(CONTROL_WORDS.indexOf(scanner.readText())) {
			case 0:
				this.rangeStart.setLowBits(scanner.readNumber());
				return;
			case 1:
				this.rangeStart.setHighBits(scanner.readNumber());
				return;
			default:
				return;
			}
		case 54:
			break;
		default:
			super.beforeItem(scanner);
		}

	}

	@Override
	public final void afterItem(ByteTokenScanner scanner) throws Exception {
		switch(this.getCurrentType().getType()) {
		case 52:
			this.owner.getColorTable().addOrIndex(scanner.getBuffer());
			break;
		case 53:
			String startValue = scanner.getBuffer();
			// The value must be exactly 16 characters; any other length throws before any field of
			// the queued node is set.
			if (startValue.length() != 16) {
				throw new IllegalArgumentException("incorrect EditableRangeStartValue format");
			}

			int code = RtfKeywords.hexCode(startValue.substring(0, 4));
			HexReader startReader = new HexReader(startValue);
			// The first byte minus one indexes the owner's table string used for the name. The
			// next three bytes are skipped, and the short after them becomes the node's index.
			int nameIndex = (startReader.readByte() & 255) - 1;
			startReader.readBytes(3);
			short index = startReader.readShort();
			// When the code from the first four characters is anything other than
			// Integer.MIN_VALUE, it is stored as the length and the name is empty. Otherwise the
			// length is 0 and the name comes from the table lookup.
			if (code != Integer.MIN_VALUE) {
				this.rangeStart.setLength2(code);
				this.rangeStart.setName("");
			} else {
				this.rangeStart.setLength2(0);
				this.rangeStart.setName(this.owner.getColorTable().getString(nameIndex));
			}

			this.rangeStart.setIndex(index);
			break;
		case 54:
			String endValue = scanner.getBuffer();
			if (endValue.length() != 16) {
				throw new IllegalArgumentException("incorrect EditableRangeEndValue format");
			}

			HexReader endReader = new HexReader(endValue);
			// The leading int is read only to skip it; the short that follows is kept as the
			// level.
			endReader.readInt();
			short level = endReader.readShort();
			this.rangeEnd.setLevel(level);
			break;
		default:
			super.afterItem(scanner);
		}

	}

	@Override
	public final CommandProcessor resolveChild(TypedValue2 value) throws Exception {
		switch(value.getType()) {
		case 52:
		case 53:
		case 54:
			return this;
		default:
			return super.resolveChild(value);
		}
	}

	@Override
	public final void prepare(ByteTokenScanner scanner) throws Exception {
		switch(this.getCurrentType().getType()) {
		case 53:
			this.rangeStart = new ElementNode(this.getDocument());
			this.getBuilder().addOrQueue(this.rangeStart);
			break;
		case 54:
			this.rangeEnd = new LevelStyle(this.getDocument());
			this.getBuilder().addOrQueue(this.rangeEnd);
			break;
		default:
			super.prepare(scanner);
		}

	}
}
