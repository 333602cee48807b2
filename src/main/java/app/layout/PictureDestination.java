/*
 * Handles an RTF picture group. beforeItem records control words into fields (size, goal size,
 * scale, crop, bitmap layout), applies border and transparency settings, and passes \bin data to
 * processImage. afterItem sends the group's collected bytes to processImage, or turns leftover
 * text into a field run. In shape mode, processImage checks the bytes against the target's text
 * body; otherwise it stores them on the target under outputKey. finish, in shape mode, turns goal
 * or picture size, crop and scale into a width and height in points on the target and writes crop
 * fractions.
 */
package app.layout;

import app.core.FloatBits;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.MetafileReader2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.UnitConverter2;

public class PictureDestination extends CommandProcessor {

	/**
	 * Picture types for which picw and pich, read as hundredths of a millimetre, size an
	 * empty-kind shape when no goal size is given.
	 */
	public static int[] PICT_SIZE_DEFAULTS = new int[] {9};

	/**
	 * beforeItem's switch relies on these positions. Both spellings of each goal word share a case
	 * (3 with 4, and 5 with 6).
	 */
	public static final StringIndexMap PICT_CONTROL_WORDS = new StringIndexMap("\\bin", "\\picw", "\\pich", "\\picwgoal", "\\picwGoal", "\\pichgoal",
			"\\pichGoal", "\\picscalex", "\\picscaley", "\\piccropl", "\\piccropr", "\\piccropt", "\\piccropb", "\\bliptag", "\\brdrl", "\\brdrr", "\\brdrt",
			"\\brdrb", "\\box", "\\wbitmap", "\\wbmbitspixel", "\\wbmplanes", "\\wbmwidthbytes");

	public boolean bitmapEnabled;

	public int bitsPerPixel;

	public int planeCount;

	public int widthBytes;

	public int picWidth;

	public int picHeight;

	public int goalWidth;

	public int goalHeight;

	public int scaleX;

	public int scaleY;

	public int cropLeft;

	public int cropRight;

	public int cropTop;

	public int cropBottom;

	public int pictureType;

	/**
	 * Counts nested type-103 groups that were accepted under a type-100 parent. finish decrements
	 * it and returns early, so sizing runs only once the count is back to zero.
	 */
	public int pendingChildren;

	public DrawingShape target;

	public int outputKey;

	/**
	 * True for the two constructors that take a wrapping flag, and false for the dataType
	 * constructor, which stores bytes under outputKey instead.
	 */
	public boolean shapeMode;

	public BorderControlWordHandler borderHandler;

	public boolean converted;

	public boolean imageAccepted;

	public boolean wrapLayout;

	public PictureDestination(ParagraphLog context, DrawingShape destination) {
		this(context, destination, false);
	}

	public PictureDestination(ParagraphLog context, DrawingShape destination, boolean wrapping) {
		super(context);
		this.target = destination;
		this.wrapLayout = wrapping;
		this.shapeMode = true;
		this.borderHandler = new BorderControlWordHandler(context);
		this.imageAccepted = true;
	}

	public PictureDestination(ParagraphLog context, DrawingShape destination, int dataType) {
		super(context);
		this.target = destination;
		this.outputKey = dataType;
		this.shapeMode = false;
		this.borderHandler = new BorderControlWordHandler(context);
		this.converted = false;
		this.imageAccepted = true;
	}

	public final void processImage(byte[] data) throws Exception {
		// Empty data returns early and leaves pictureType from any earlier call unchanged.
		if (data.length == 0) {
			return;
		}
		this.pictureType = ImageFormats.detectFormat(data);
		if (this.bitmapEnabled) {
			// Example: with goalWidth 1440 and picWidth 100, the factor is about 39.37 and scaleW
			// is truncated to 3937. The height uses the same constant with goalHeight.
			double widthFp = 56692.913385826774D;
			double scaleFactorX = widthFp / this.goalWidth;
			int scaleW = (int) (this.picWidth * scaleFactorX);
			widthFp = 56692.913385826774D;
			double scaleFactorY = widthFp / this.goalHeight;
			int scaleH = (int) (this.picHeight * scaleFactorY);
			data = ImageFormats.toBmp(this.picWidth, this.picHeight, scaleW, scaleH, this.planeCount, this.bitsPerPixel, this.widthBytes, data);
		}
		else if (ImageFormats.isSpecialFormat(data) || ImageFormats.isEmfBytes(data)) {
			// converted is set only when rendering returns bytes. finish reads it to decide
			// whether to default the scales.
			byte[] converted = new MetafileReader2(data).renderToBytes();
			if (converted != null) {
				this.converted = true;
				data = converted;
			}
		}
		if (ImageFormats.isPcxBytes(data)) {
			LayoutRect rect;
			// When both scales are at most 100, picw and pich are divided by 100 and converted
			// with mmToPixels at 96; otherwise the raw values are used with resolution 2540.
			if (this.scaleX <= 100 && this.scaleY <= 100) {
				rect = LayoutRect.ofSize(UnitConverter2.mmToPixels(this.picWidth / 100.0D), UnitConverter2.mmToPixels(this.picHeight / 100.0D),
						96.0D);
			}
			else {
				double resolution = 2540.0D;
				rect = LayoutRect.ofSize(this.picWidth, this.picHeight, resolution);
			}
			data = ImageFormats.buildTiffHeader(data, rect);
		}
		if (this.shapeMode) {
			// A locked image keeps its data, and imageAccepted stays as it was.
			if (!this.target.getTextBody().hasImageData()) {
				boolean b = this.target.getTextBody().isSupportedBytes(data);
				this.imageAccepted = b;
			}
		}
		else {
			// Outside shape mode, every call overwrites the same attribute, so the last image in
			// the group wins.
			this.target.getAttributes().setLocal(this.outputKey, data);
		}
	}

	public final DrawingShape getTarget() {
		return this.target;
	}

	/**
	 * Inverts the field. This is true only while imageAccepted is false, which here happens only when the
	 * text body rejects the bytes.
	 */
	public final boolean isImageRejected() {
		return !this.imageAccepted;
	}

	@Override
	public final CommandProcessor resolveChild(TypedValue2 type) {
		// Type 100 keeps this processor. Type 103 is accepted only under a type-100 parent, and
		// each one adds a pending finish. Type 104 gets a ShapeHandler with the wrap flag
		// inverted. Any other type returns null.
		switch (type.getType()) {
			case 92:
				return new ThemeSkipHandler(this.owner);
			case 100:
				return this;
			case 104:
				return new ShapeHandler(this.owner, this.target, !this.wrapLayout);
			case 103:
				if (this.getContext().getParent().getRtfPattern().getType() == 100) {
					++this.pendingChildren;
					return this;
				}
				return null;
			default:
				return null;
		}
	}

	@Override
	public final void beforeItem(ByteTokenScanner scanner) throws Exception {
		PictureHolder pictureHolder = this.target.getTextBody();
		switch (PICT_CONTROL_WORDS.indexOf(scanner.readText())) {
			case 0:

				this.processImage(scanner.getRawBytes());
				break;
			case 1:

				this.picWidth = scanner.readNumber();
				break;
			case 2:

				this.picHeight = scanner.readNumber();
				break;
			case 3:

			case 4:
				this.goalWidth = scanner.readNumber();
				break;
			case 5:

			case 6:
				this.goalHeight = scanner.readNumber();
				break;
			case 7:

				this.scaleX = scanner.readNumber();
				break;
			case 8:

				this.scaleY = scanner.readNumber();
				break;
			case 9:

				this.cropLeft = scanner.readNumber();
				break;
			case 10:

				this.cropRight = scanner.readNumber();
				break;
			case 11:

				this.cropTop = scanner.readNumber();
				break;
			case 12:

				this.cropBottom = scanner.readNumber();
				break;
			case 13:

				int transparentIndex = scanner.readNumber();
				// Zero, negative values, and values of 255 or more all become 255. For example,
				// 300 becomes 255 and 12 stays 12.
				if (transparentIndex <= 0 || transparentIndex >= 255) {
					transparentIndex = 255;
				}
				this.target.getAttributes().setLocal(4122, transparentIndex);
				break;
			case 14:

				// Each single border word replaces the owner's entry list with one border: \brdrl
				// uses 1, \brdrr 2, \brdrt 3 and \brdrb 0. \box adds all four in that order.
				this.owner.getListEntries().clear();
				this.owner.getListEntries().add(pictureHolder.getWrapper().getBorder(1));
				break;
			case 15:

				this.owner.getListEntries().clear();
				this.owner.getListEntries().add(pictureHolder.getWrapper().getBorder(2));
				break;
			case 16:

				this.owner.getListEntries().clear();
				this.owner.getListEntries().add(pictureHolder.getWrapper().getBorder(3));
				break;
			case 17:

				this.owner.getListEntries().clear();
				this.owner.getListEntries().add(pictureHolder.getWrapper().getBorder(0));
				break;
			case 18:

				this.owner.getListEntries().clear();
				this.owner.getListEntries().add(pictureHolder.getWrapper().getBorder(1));
				this.owner.getListEntries().add(pictureHolder.getWrapper().getBorder(2));
				this.owner.getListEntries().add(pictureHolder.getWrapper().getBorder(3));
				this.owner.getListEntries().add(pictureHolder.getWrapper().getBorder(0));
				break;
			case 19:

				int bitmapType = scanner.readNumber();
				// Only bitmap type 0 is supported; any other value throws and stops the picture.
				if (bitmapType != 0) {
					throw new IllegalStateException("Don't know how to handle bitmap type other than 0 here.");
				}
				this.bitmapEnabled = true;
				break;
			case 20:

				this.bitsPerPixel = scanner.readNumber();
				break;
			case 21:

				this.planeCount = scanner.readNumber();
				break;
			case 22:

				this.widthBytes = scanner.readNumber();
				break;
			default:

				// Words not in the table go to the border handler, and the group is marked done
				// only when that handler declines them.
				if (!this.borderHandler.accepts(scanner)) {
					this.markDone(scanner);
				}
		}
	}

	@Override
	public final void afterItem(ByteTokenScanner scanner) throws Exception {
		// Only type-103 groups carry image bytes here.
		if (this.getCurrentType().getType() != 103) {
			return;
		}
		byte[] buffer = scanner.getAllBytes();
		// No binary bytes but buffered text: spaces are removed, and non-blank text becomes a run
		// with a detached copy of the target's properties. The method then returns without calling
		// processImage.
		if (buffer.length == 0 && scanner.bufferLength() > 0) {
			String embObjData = StringUtils.removeAllOccurrences(scanner.getBuffer(), " ");
			TextRun6 run;
			if (StringUtils.hasText(embObjData)) {
				run = new TextRun6(this.owner.getContext(), embObjData, (TextProperties2) this.target.getRunProperties().cloneDetached());
			}
			else {
				run = null;
			}
			// The run is attached as a field only when the target is both top-level and terminal.
			if (run != null && this.target.isTopLevel() && this.target.isTerminal()) {
				this.target.getDocument().attachField(run, this.target);
			}
			return;
		}
		this.processImage(buffer);
	}

	@Override
	public void finish() throws Exception {
		// Sizing happens only for a type-103 group in shape mode.
		if (this.getCurrentType().getType() != 103) {
			return;
		}
		if (!this.shapeMode) {
			return;
		}
		int pending;
		if ((pending = this.pendingChildren) > 0) {
			this.pendingChildren = pending - 1;
			return;
		}
		int defaultWidth;
		int defaultHeight;
		// A positive goal size in both directions takes priority over everything else.
		if (this.goalWidth > 0 && this.goalHeight > 0) {
			defaultWidth = this.goalWidth;
			defaultHeight = this.goalHeight;
		}
		else {
			boolean useDefaultSize = false;
			// PICT_SIZE_DEFAULTS is scanned in full. A match makes picw and pich, divided by 100,
			// the size in twips via mmToTwips.
			if ((this.picWidth > 0) && (this.picHeight > 0) && this.target.isEmptyKind()) {
				int[] defaultTypes = PICT_SIZE_DEFAULTS;
				int probe = 0;
				for (int length = defaultTypes.length; probe < length; ++probe) {
					int type = defaultTypes[probe];
					if (this.pictureType == type) {
						useDefaultSize = true;
					}
				}
			}
			if (useDefaultSize) {
				defaultWidth = UnitConverter2.mmToTwips(this.picWidth / 100.0D);
				defaultHeight = UnitConverter2.mmToTwips(this.picHeight / 100.0D);
			}
			else if (this.target.isEmptyKind()) {
				PageSize pageBounds = this.target.getTextBody().getFormat();
				if (pageBounds.isValid()) {
					defaultWidth = pageBounds.getRoundedWidth();
					defaultHeight = pageBounds.getRoundedHeight();
				}
				else {
					defaultWidth = 0;
					defaultHeight = 0;
				}
			}
			else {
				defaultWidth = 0;
				defaultHeight = 0;
			}
		}
		// Non-positive scales become 100, except for a converted metafile with neither size pair
		// positive, which keeps its scale as read (0 if none was given).
		if (!this.converted || this.goalWidth > 0 && this.goalHeight > 0 || this.picWidth > 0 && this.picHeight > 0) {
			if (this.scaleX <= 0) {
				this.scaleX = 100;
			}
			if (this.scaleY <= 0) {
				this.scaleY = 100;
			}
		}
		// Crop values are subtracted in twips before dividing by 20 gives points. For example,
		// 2880 minus a left crop of 240 gives 2640, which is 132 points, or 66 at scale 50.
		int cropWidth = defaultWidth - this.cropLeft - this.cropRight;
		int cropHeight = defaultHeight - this.cropTop - this.cropBottom;
		double widthPoints = cropWidth / 20.0D;
		// A cropped width above 1584 points is replaced by the format width before scaling is
		// applied.
		if (widthPoints > 1584.0D) {
			widthPoints = this.target.getTextBody().getFormat().getWidthPoints();
		}
		// Scaling comes after that check, so a large scale can exceed the limit again: 1200 points
		// at scale 200 is 2400, which is halved once to 1200.
		widthPoints = widthPoints * this.scaleX / 100.0D;
		// Halve until the size fits the 1584 point limit.
		while (widthPoints > 1584.0D) {
			widthPoints /= 2.0D;
		}
		double heightPoints = cropHeight / 20.0D;
		if (heightPoints > 1584.0D) {
			heightPoints = this.target.getTextBody().getFormat().getHeightPoints();
		}
		heightPoints = heightPoints * this.scaleY / 100.0D;
		while (heightPoints > 1584.0D) {
			heightPoints /= 2.0D;
		}
		// A zero width or height on an empty-kind shape becomes DrawingElement.DEFAULT_SIZE.
		if (this.target.isEmptyKind()) {
			if (widthPoints == 0.0D) {
				widthPoints = DrawingElement.DEFAULT_SIZE;
			}
			if (heightPoints == 0.0D) {
				heightPoints = DrawingElement.DEFAULT_SIZE;
			}
		}
		// Both sizes are packed into one long so that adjustRotation can process them together for
		// top-level shapes. The low 32 bits then give the width, and unpackHighFloat gives the
		// height.
		long packedDims = FloatBits.packFloats((float) widthPoints, (float) heightPoints);
		if (this.target.isTopLevel()) {
			packedDims = ShapePicture.adjustRotation(packedDims, this.target.getSpanWeight());
		}
		this.target.setWidthScaled(Float.intBitsToFloat((int) packedDims));
		this.target.setHeightScaled(FloatBits.unpackHighFloat(packedDims));
		this.target.markUpdated();

		// Crop fractions are taken against the goal size, or against the format's rounded size
		// where a goal is 0. Only non-zero crops are written: left 258, right 259, top 256, bottom
		// 257. For example, cropLeft 144 with goalWidth 1440 passes 0.1 to toFixed16.
		if (this.target.isEmptyKind()) {
			PageSize pageBounds = this.target.getTextBody().getFormat();
			if (pageBounds.isValid()) {
				int baseWidth = this.goalWidth;
				if (baseWidth == 0) {
					baseWidth = pageBounds.getRoundedWidth();
				}
				int baseHeight = this.goalHeight;
				if (baseHeight == 0) {
					baseHeight = pageBounds.getRoundedHeight();
				}
				if (this.cropLeft != 0) {
					this.target.getAttributes().setLocal(258, UnitConverter2.toFixed16((double) this.cropLeft / baseWidth));
				}
				if (this.cropRight != 0) {
					this.target.getAttributes().setLocal(259, UnitConverter2.toFixed16((double) this.cropRight / baseWidth));
				}
				if (this.cropTop != 0) {
					this.target.getAttributes().setLocal(256, UnitConverter2.toFixed16((double) this.cropTop / baseHeight));
				}
				if (this.cropBottom != 0) {
					this.target.getAttributes().setLocal(257, UnitConverter2.toFixed16((double) this.cropBottom / baseHeight));
				}
			}
		}
		// In wrap mode, the builder's current element is closed once sizing is done.
		if (this.wrapLayout) {
			this.getBuilder().closeCurrent();
		}
		// imageAccepted returns to true, so isImageRejected reports false after sizing.
		this.imageAccepted = true;
	}

	@Override
	public final boolean isFinished() {
		return true;
	}
}
