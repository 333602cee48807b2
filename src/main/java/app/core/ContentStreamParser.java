/*
 * Reads a binary drawing record stream and turns it into a GraphicsState6 of shape, text and image
 * nodes. readHeader is the entry point: it reads a TabList header and then has one Row per record
 * read itself, keeping the current Row in element for the methods that need its header.
 * readStrokeColor, readFillColor, readPathRef and readFontTable set the stroke style, fill, text
 * brush and font that later emit calls attach to the nodes they add to output. pushState and
 * popState keep a stack of stroke colours, and the code page read with the font decides how
 * readName decodes strings.
 */
package app.core;

public final class ContentStreamParser extends BinaryReader {
	/**
	 * Created by readHeader; every emit method appends its node here, so it must be set before any
	 * emit call.
	 */
	public GraphicsState6 output;

	/**
	 * Row currently being read by readHeader; emitGradient and readImage take its header tag and
	 * length.
	 */
	public Row element;

	/**
	 * Stroke style attached to each shape; replaced by readStrokeColor and popState, and given the
	 * scale read in emitGradient.
	 */
	public StrokeStyle currentPath;

	/**
	 * Set by readFillColor; a false flag there gives a Color2.NONE fill.
	 */
	public GraphicsObject fillColor;

	/**
	 * Font from the last readFontTable, used by every text item.
	 */
	public Layout font;

	/**
	 * Set by readPathRef; its brush colours every text item, so text emits need it set first.
	 */
	public StrokeStyle strokePath;

	/**
	 * Code page number that readName passes to CodePageTables.codePageOrDefault, with 1252 as the
	 * fallback; readFontTable sets it.
	 */
	public short offset;

	public TabList header;

	/**
	 * Last colour read by readStrokeColor, waiting for pushState.
	 */
	public Color2 pendingState;

	public ReverseStack<Color2> stateStack = new ReverseStack<>();

	/**
	 * Compared with image bytes 30 to 33 in readImage to choose the decompressing path.
	 */
	public byte[] signature = { 0x53, 0x44, 0, 1 };

	public Listener source;

	public FontProvider fontFactory;

	public ContentStreamParser(OutputPosition ses, Listener source, FontProvider fontFactory) {
		super(ses);
		this.source = source;
		this.fontFactory = fontFactory;
	}

	public final void skipPair() throws Exception {
		readUInt16();
		readUInt16();
	}

	/**
	 * offset is cleared before the first name so that name is decoded with the code page for 0,
	 * and the int16 after the size then becomes the code page for every later readName. Records
	 * whose tag exceeds 1 or 2 carry extra trailing fields, which are read and dropped.
	 */
	public final void readFontTable() throws Exception {
		HeaderRecord tabRecord = new HeaderRecord();

		tabRecord.read(this);

		offset = 0;
		String name = readName();
		readName();
		readUInt16();
		int size = readUInt16();
		offset = readInt16();

		readInt16();

		readInt16();
		short bold = readInt16();
		short italic = readInt16();
		short justify = readInt16();
		// This local shadows the signature field; only its value 2 matters below.
		short signature = readInt16();

		readInt16();
		readInt16();
		readInt16();
		readBoolean();
		readBoolean();
		readBoolean();
		readByte();

		if ((tabRecord.getTag() & 0xffff) > 1) {
			readByte();

			readInt16();
			readBoolean();

			readInt16();
		}

		if ((tabRecord.getTag() & 0xffff) > 2) {
			readInt16();
		}

		// Bold 8 sets bit 0, the local signature 2 sets bit 1, italic 2 sets bit 2 and justify 2
		// sets bit 3; bold 8 with italic 2 gives 1 | 4 = 5.
		int style = 0;

		if (justify == 2) {
			style |= (1 << 3);
		}

		if (signature == 2) {
			style |= (1 << 1);
		}

		if (italic == 2) {
			style |= (1 << 2);
		}

		if (bold == 8) {
			style |= 1;
		}

		font = fontFactory.createLayoutFont(name, size, style);
	}

	public final void emitLine() throws Exception {
		// Each box shape reads a four-value box, builds the node, then attaches currentPath as
		// shape and fillColor as style; the next three methods differ only in the factory and its
		// extra values.
		Rect2 bounds = readBox();

		PathNode shape = ShapeFactory.ofStrokeLine(bounds, readFixed(), readFixed());
		shape.setShape(currentPath);
		shape.setStyle(fillColor);

		output.add(shape);
	}

	public final void emitFill() throws Exception {
		Rect2 bounds = readBox();

		// The two uint16 values after the box are packed by FloatBits into the second factory
		// argument.
		PathNode shape = ShapeFactory.ofRoundedRect(bounds, FloatBits.packFloats(readUInt16(), readUInt16()));
		shape.setShape(currentPath);
		shape.setStyle(fillColor);

		output.add(shape);
	}

	public final void emitCurve() throws Exception {
		Rect2 bounds = readBox();
		PathNode shape = ShapeFactory.ofDoubleLine(bounds, readFixed(), readFixed());
		shape.setShape(currentPath);
		shape.setStyle(fillColor);
		output.add(shape);
	}

	public final void emitStroke() throws Exception {
		Rect2 bounds = readBox();

		PathNode shape = ShapeFactory.ofCurvedPath(bounds, readFixed(), readFixed(), 1);
		shape.setShape(currentPath);
		shape.setStyle(fillColor);
		output.add(shape);
	}

	/**
	 * An empty stack leaves currentPath unchanged rather than failing.
	 */
	public final void popState() {
		if (stateStack.size() <= 0) {
			return;
		}

		Color2 colorRef = stateStack.pop();
		currentPath = new StrokeStyle(colorRef);
	}

	/**
	 * Consumes one int16, then pushes the pending colour at most once; clearing it stops a second
	 * push without a new colour from stacking a duplicate.
	 */
	public final void pushState() throws Exception {
		readInt16();

		if (pendingState != null) {
			stateStack.push(pendingState);
			pendingState = null;
		}
	}

	public final Rect2 readBox() throws Exception {
		return new Rect2(readUInt16(), readUInt16(), readUInt16(), readUInt16());
	}

	public final long[] readLongArray() throws Exception {
		// The count is unsigned, so a stored -1 yields 65535 points, each one readFixed pair.
		short count = readInt16();
		long[] elements = new long[count & 0xffff];

		for (int i = 0; i < elements.length; i++) {
			elements[i] = readFixed();
		}

		return elements;
	}

	public final void readPathRef() throws Exception {
		strokePath = new StrokeStyle(readMatrix());
	}

	/**
	 * Reads an unsigned int16 length, then that many 16-bit units taken as chars; length 0 returns
	 * the empty string.
	 */
	public final String readString() throws Exception {
		short size = readInt16();

		String name = "";

		for (int i = 0; i < (size & 0xffff); i++) {
			char c = (char) (readInt16() & 0xffff);
			name = Text2.format("{0}{1}", name, c);
		}

		return name;
	}

	public final void readFillColor() throws Exception {
		// The colour is consumed before the flag either way, keeping the stream aligned when NONE
		// is chosen.
		ValueHolder4 newColor = new ValueHolder4(readMatrix());

		fillColor = !readBoolean() ? new ValueHolder4(Color2.NONE) : newColor;
	}

	public final void readStrokeColor() throws Exception {
		// pendingState gets the raw colour even when the flag selects NONE, so pushState can still
		// save it.
		Color2 newRef = readMatrix();
		StrokeStyle color2 = new StrokeStyle(newRef);
		currentPath = !readBoolean() ? new StrokeStyle(Color2.NONE) : color2;

		pendingState = newRef;
	}

	public final void emitText() throws Exception {

		// With a font set, x is read from the low 32 bits as float bits and the font size is added
		// to y before repacking.
		long startPoint = readFixed();

		if (font != null) {
			float pX = Float.intBitsToFloat((int) startPoint);
			float pY = PointPacker.unpackY(startPoint);

			startPoint = PointPacker.packFloats(pX, pY + font.getFontSize());
		}

		// A name and a uint16 precede the text and are dropped.
		readName();

		readUInt16();

		String text = readString();

		TextItem vto = new TextItem(font, strokePath.getBrush(), startPoint, text);

		CompositeNode2 dob = new PathNode();
		dob.addChild(vto);

		output.add(dob);
	}

	/**
	 * Like emitText but without the font offset, and with two uint16 values skipped before the
	 * string.
	 */
	public final void emitTextAt() throws Exception {

		long point = readFixed();

		readName();
		readUInt16();

		readUInt16();

		String text = readString();

		TextItem vto = new TextItem(font, strokePath.getBrush(), point, text);

		CompositeNode2 dob = new PathNode();
		dob.addChild(vto);

		output.add(dob);
	}

	/**
	 * The name is cut to end characters from index start only when that fits, both read as
	 * unsigned; "Hello" with start 1 and end 3 gives "ell", otherwise the whole name is kept.
	 */
	public final void emitClippedText() throws Exception {

		long point = readFixed();

		String str = readName();

		short start = readInt16();
		short end = readInt16();

		if ((end & 0xffff) <= str.length() - (start & 0xffff)) {
			str = str.substring(start, end + start);
		}

		TextItem vto = new TextItem(font, strokePath.getBrush(), point, str);

		CompositeNode2 dob = new PathNode();
		dob.addChild(vto);

		output.add(dob);
	}

	public final void emitFillPaths() throws Exception {
		short count = readInt16();
		long[][] paths = new long[count & 0xffff][];

		for (int i = 0; i < paths.length; i++) {
			paths[i] = readLongArray();
		}

		PathNode gpo = ShapeFactory.ofPaths(paths, false);
		gpo.setShape(currentPath);
		gpo.setStyle(fillColor);

		output.add(gpo);
	}

	public final void emitPath() throws Exception {
		PathNode path = ShapeFactory.ofPath(readLongArray(), false);
		path.setShape(currentPath);
		path.setStyle(fillColor);

		output.add(path);
	}

	/**
	 * Always adds one path; a Row tag above 1 adds a nested record holding a scale for
	 * currentPath, and a tag above 2 a flagged record that is skipped whole.
	 */
	public final void emitGradient() throws Exception {
		long[] points = readLongArray();

		PathNode path = ShapeFactory.ofPath(points, false);
		path.setShape(currentPath);
		path.setStyle(fillColor);

		if ((element.getHeader().getTag() & 0xffff) > 1) {
			HeaderRecord tabRecord = new HeaderRecord();
			tabRecord.read(this);

			// Position just after the nested header, so skipTo measures what the fields below
			// consumed against the record length.
			int gradOffset = (int) getBaseStream().getPosition();

			readInt16();
			currentPath.setScale(readUInt16());

			if ((tabRecord.getTag() & 0xffff) > 1) {
				readInt16();
				readUInt16();
				readInt16();
				readUInt16();

				readUInt16();
			}

			if ((tabRecord.getTag() & 0xffff) > 2) {
				readInt16();
			}

			// skip whatever part of the record was not read
			skipTo((int) (tabRecord.getLength() & 0xffffffffL), gradOffset);
		}

		// The boolean is read only when the tag exceeds 2; after a true flag the record body is
		// skipped in full, since consumption is measured from the current position.
		if ((element.getHeader().getTag() & 0xffff) > 2 && readBoolean()) {
			HeaderRecord tabRecord = new HeaderRecord();
			tabRecord.read(this);
			skipTo((int) (tabRecord.getLength() & 0xffffffffL), (int) getBaseStream().getPosition());
		}

		output.add(path);
	}

	/**
	 * x comes from each point's low 32 bits as float bits and y via unpackY; corners (10,20) and
	 * (30,50) give Rect2(10, 20, 20, 30).
	 */
	public final void emitBounds() throws Exception {

		long startPoint = readFixed();

		long endPoint = readFixed();

		float left = Float.intBitsToFloat((int) startPoint);
		float bottom = PointPacker.unpackY(startPoint);

		float right = Float.intBitsToFloat((int) endPoint);
		float top = PointPacker.unpackY(endPoint);

		Rect2 bounds = new Rect2(left, bottom, right - left, top - bottom);

		PathNode shape = ShapeFactory.ofRect(bounds);
		shape.setShape(currentPath);
		shape.setStyle(fillColor);

		output.add(shape);
	}

	public final Listener getSource() {
		return source;
	}

	/**
	 * The fourth byte is dropped and the first is passed last to Color2.rgb, so bytes 10, 20, 30
	 * give rgb(30, 20, 10).
	 */
	public final Color2 readMatrix() throws Exception {
		int r = readByte() & 0xff;
		int g = readByte() & 0xff;
		int b = readByte() & 0xff;
		readByte();

		return Color2.rgb(b, g, r);
	}

	public final long readFixed() throws Exception {
		return PointPacker.packFloats(readInt32(), readInt32());
	}

	/**
	 * The header record, int16 and boolean come from the given parser, while the two uint16 values
	 * and both skipPair calls read from this one, so both streams advance.
	 */
	public final void copyState(ContentStreamParser contentStreamParser) throws Exception {
		new HeaderRecord().read(contentStreamParser);

		contentStreamParser.readInt16();

		readUInt16();
		readUInt16();
		skipPair();
		skipPair();

		contentStreamParser.readBoolean();
	}

	/**
	 * Both size getters read header, which only readHeader assigns.
	 */
	public final int getWidth() {
		return header.getWidth();
	}

	public final int getHeight() {
		return header.getHeight();
	}

	/**
	 * offset is the record length and point the position after its header; only the shortfall is
	 * read, so length 20 with 12 consumed reads 8 bytes and an overread reads nothing.
	 */
	public final void skipTo(int offset, int point) throws Exception {
		int left = (int) getBaseStream().getPosition() - point;

		if (offset > left) {
			readBytes(checkRecordLength((long) offset - left));
		}
	}

	/**
	 * Rejects negative lengths and ones beyond the bytes left, so the int cast and the read stay
	 * within the stream.
	 */
	private int checkRecordLength(long length) throws Exception {
		long available = getBaseStream().getLength() - getBaseStream().getPosition();

		if (length < 0 || length > available) {
			throw new IllegalStateException("Record length exceeds the available data");
		}

		return (int) length;
	}

	/**
	 * Reads the whole body sized by the current Row header, so element must be set; bodies under
	 * 66 bytes are consumed but add nothing.
	 */
	public final void readImage(boolean compressed) throws Exception {
		int recordLength = checkRecordLength(element.getHeader().getLength() & 0xffffffffL);
		byte[] cd = readBytes(recordLength);
		byte[] pbmd;

		if (recordLength < 66) {
			return;
		}

		byte[] headerData = new byte[66];

		for (int i = 0; i < headerData.length; i++) {
			headerData[i] = cd[i];
		}

		boolean isGzipFile = true;

		// One mismatch in the four bytes keeps the body as it is.
		for (int i = 0; i < 4; i++) {
			if (headerData[i + 30] != signature[i]) {
				isGzipFile = false;
				break;
			}
		}

		// keep the first 54 header bytes, clear bytes 30-33 and append the decoded payload
		if (isGzipFile) {
			byte[] compressedData = new byte[cd.length - headerData.length];

			for (int i = 0; i < compressedData.length; i++) {
				compressedData[i] = cd[i + headerData.length];
			}

			byte[] deflatedData = ZlibUtil.decompress(compressedData, 0);

			pbmd = new byte[deflatedData.length + 54];

			for (int i = 0; i < 54; i++) {
				pbmd[i] = headerData[i];
			}

			pbmd[30] = pbmd[31] = pbmd[32] = pbmd[33] = 0;

			for (int i = 0; i < deflatedData.length; i++) {
				pbmd[i + 54] = deflatedData[i];
			}
		}
		else {
			pbmd = cd;
		}

		// The position passed back is 16 bytes earlier when compressed and 8 otherwise, matching
		// the four or two int32 values read next.
		getBaseStream().writeLong(getBaseStream().getPosition() - (compressed ? 16 : 8));

		int left = readInt32();
		int top = readInt32();

		int right;
		int bottom;

		if (compressed) {
			right = readInt32();
			bottom = readInt32();
		}
		else {
			// Without stored right and bottom, the header's width and height stand in.
			right = (int) (header.getWidth() & 0xffffffffL);
			bottom = (int) (0xffffffffL & header.getHeight());
		}

		DataNode vio = new DataNode(PointPacker.packFloats(left, top), FloatBits.packFloats(right, bottom), pbmd);

		CompositeNode2 dob = new PathNode();
		dob.addChild(vio);

		output.add(dob);
	}

	/**
	 * Same corner arithmetic as emitBounds, but the node comes from PathNode.ofRect.
	 */
	public final void emitClip() throws Exception {

		long startPoint = readFixed();

		long endPoint = readFixed();

		float left = Float.intBitsToFloat((int) startPoint);
		float bottom = PointPacker.unpackY(startPoint);

		float right = Float.intBitsToFloat((int) endPoint);
		float top = PointPacker.unpackY(endPoint);

		Rect2 bounds = new Rect2(left, bottom, right - left, top - bottom);

		PathNode shape = PathNode.ofRect(bounds);
		shape.setShape(currentPath);
		shape.setStyle(fillColor);

		output.add(shape);
	}

	public final void emitSegment() throws Exception {
		long startPoint = readFixed();

		long endPoint = readFixed();

		PathNode shape = PathNode.ofPoint(startPoint, endPoint);
		shape.setShape(currentPath);
		shape.setStyle(fillColor);

		output.add(shape);
	}

	/**
	 * Takes currentPath at construction and gets no fill style, unlike the other shape emits.
	 */
	public final void emitShading() throws Exception {
		long startPoint = readFixed();

		PathNode shape = PathNode.ofPointShaped(startPoint, currentPath);

		output.add(shape);
	}

	/**
	 * Chooses the encoder from offset, falling back to 1252; multi-byte encodings read the length
	 * with readUInt32, others with readInt32, and a second reader on the same base stream reads
	 * the chars.
	 */
	public final String readName() throws Exception {
		StringEncoder encoder = StringEncoder.forCodePage(CodePageTables.codePageOrDefault(offset & 0xffff, 1252));

		int nameLength = encoder.isMultiByte() ? readUInt32() : readInt32();

		BinaryReader gd = new BinaryReader(getBaseStream(), encoder);

		return new String(gd.readChars(nameLength));
	}

	/**
	 * writeLong(0) comes first, then the header, a fresh output and one Row per record, with the
	 * count taken as unsigned 32-bit.
	 */
	public final GraphicsState6 readHeader() throws Exception {
		getBaseStream().writeLong(0);

		header = new TabList();
		header.read(this);

		output = new GraphicsState6();

		for (int i = 0; i < (header.getRecordCount() & 0xffffffffL); i++) {
			element = new Row();
			element.read(this);
		}

		return this.output;
	}

}
