/*
 * Base for decoders that read binary property values from reader and store them in the current
 * attribute node, attributes. Each read method pulls a fixed layout from reader, converts it and
 * calls setLocal on attributes. pushContext and readConditionalFormat point attributes at another
 * node, so later reads land there. Warnings and errors go to the reporter of the context's style
 * set. reader and attributes must be set before any read method is called.
 */
package app.layout;

import app.core.UnitConverter2;
import app.core.BinaryReader;
import app.core.DateTimeValue;
import app.core.ObjectUtils;

public abstract class FieldConverter {

	public RenderContext3 context;
	public ElementNode4 attributes;
	public ListStyleDefinition propertyStore;
	public BinaryReader reader;
	/**
	 * True only while readConditionalFormat applies its nested property list.
	 */
	public boolean inFormatting;

	public FieldConverter(RenderContext3 ctx) {
		context = ctx;
	}

	public final ItemVisitor getStyleSheet() {
		return context.styleSet;
	}

	/**
	 * Decodes a cell value with PositionCodec, using the current local value of prop as the base.
	 * The result is stored only when it is not null; a null result keeps the old value.
	 */
	public final void applyInheritedStyle(int prop) throws Exception {
		LayeredAttributes attrs = attributes;
		InheritableAttributes oldVal = (InheritableAttributes) attrs.getLocal(prop);
		InheritableAttributes decoded = PositionCodec.readCell(reader, oldVal);
		if (decoded != null) {
			attrs.setLocal(prop, decoded);
		}
	}

	/**
	 * Same pattern as applyInheritedStyle, but the value is decoded with readPacked.
	 */
	public final void applyStyleIfNeeded(int prop) throws Exception {
		LayeredAttributes attrs = attributes;
		InheritableAttributes oldVal = (InheritableAttributes) attrs.getLocal(prop);
		InheritableAttributes newVal = PositionCodec.readPacked(reader, oldVal);
		if (newVal != null) {
			attrs.setLocal(prop, newVal);
		}
	}

	/**
	 * Reads one 16-bit value and splits it into two properties. When encodeAlign returns
	 * Integer.MIN_VALUE, the raw number goes into firstProp (minus 1 if isNegative) and secondProp
	 * gets 0. Otherwise the converted code goes into secondProp, and firstProp gets 0, or -1 if
	 * isNegative. For example, raw 5 with no encoding and isNegative false stores 5 and 0.
	 */
	public final void writeTwoValues(int firstProp, int secondProp, boolean isNegative) throws Exception {
		int rawValue = reader.readInt16();
		int converted = EnumConverters.encodeAlign(rawValue);
		int val1, val2;
		if (converted == Integer.MIN_VALUE) {
			val1 = isNegative ? rawValue - 1 : rawValue;
			val2 = 0;
		} else {
			val1 = isNegative ? -1 : 0;
			val2 = converted;
		}
		ElementNode4 attrs = attributes;
		attrs.setLocal(firstProp, val1);
		attrs.setLocal(secondProp, val2);
	}

	/**
	 * Like writeTwoValues but uses encodeRowOffset, and the encoded branch sets firstProp to 0
	 * whatever isNegative is.
	 */
	public final void writeTwoValuesDefault(int firstProp, int secondProp, boolean isNegative) throws Exception {
		int rawValue = reader.readInt16();
		int converted = EnumConverters.encodeRowOffset(rawValue);
		int val1, val2;
		if (converted == Integer.MIN_VALUE) {
			val1 = isNegative ? rawValue - 1 : rawValue;
			val2 = 0;
		} else {
			val1 = 0;
			val2 = converted;
		}
		ElementNode4 attrs = attributes;
		attrs.setLocal(firstProp, val1);
		attrs.setLocal(secondProp, val2);
	}

	/**
	 * Both shortcuts pass isNegative as false, so an unencoded raw value is stored unchanged.
	 */
	public final void readColumnWidths() throws Exception {
		writeTwoValues(1302, 1300, false);
	}

	public final void readRowHeights() throws Exception {
		writeTwoValuesDefault(1292, 1290, false);
	}

	/**
	 * Only the top four bits of the byte are used: bits 4-5 go to secondProp and bits 6-7 to
	 * firstProp. For byte 0x70, bits 4-5 are 3 and are skipped, while bits 6-7 are 1 and are
	 * stored.
	 */
	public final void readTwoFlags(int firstProp, int secondProp) throws Exception {
		int value = reader.readByte() & 0xFF;
		// two 2-bit fields; the value 3 means "not set"
		int alignVal = (value & 0x30) >> 4;
		if (alignVal != 3) {
			attributes.setLocal(secondProp, EnumConverters.encodeOrigin(alignVal));
		}
		int shiftVal = (value & 0xC0) >> 6;
		if (shiftVal != 3) {
			attributes.setLocal(firstProp, EnumConverters.encodeShift(shiftVal));
		}
	}

	/**
	 * Decodes a border for prop in one of four layouts chosen by version. Versions 1 to 3 delegate
	 * to RecordCodec2 with the current value as the base; version 0 is a 16-bit word decoded here.
	 */
	public final void readBorderStyle(int prop, int version) throws Exception {
		BorderSpec2 oldVal = (BorderSpec2) attributes.getLocal(prop);
		BorderSpec2 newVal = oldVal;
		switch (version) {
			case 0: {
				int shapeVal = reader.readWord() & 0xFFFF;
				// Bits 3-5 hold the style variant and bits 6-8 the width code. For example, word
				// 0x48 gives style bits 1 and width 1, which maps to style 3.
				int styleVal = (shapeVal & 0x38) >> 3;
				int widthVal = (shapeVal & 0x1C0) >> 6;
				// A new object is made instead of changing the shared DEFAULT instance or working
				// on a missing value.
				if (newVal == null || ObjectUtils.sameRef(newVal, BorderSpec2.DEFAULT)) {
					newVal = new BorderSpec2();
				}
				// Width codes 0, 3 and 5 leave the style as it was.
				switch (widthVal) {
					case 1:
						newVal.setStyle(styleVal == 0 ? 1 : 3);
						break;
					case 2:
						newVal.setStyle(2);
						break;
					case 4:
						newVal.setStyle(2);
						break;
					case 6:
						newVal.setStyle(6);
						break;
					case 7:
						newVal.setStyle(5);
						break;
				}
				// The width code itself goes through the points-to-pixels conversion in every case
				// of this branch.
				newVal.setWidthStrict(UnitConverter2.pointsToPixels(widthVal));
				break;
			}
			case 1:
				newVal = RecordCodec2.readCompact(reader, newVal);
				break;
			case 2:
				newVal = RecordCodec2.readHeaderBasic(reader, newVal);
				break;
			case 3:
				newVal = RecordCodec2.readHeaderExtended(reader, newVal);
				break;
			default:
				throw new IllegalStateException("Unexpected structure version.");
		}
		// A style that is neither valid nor wide is reset to 0 after a warning, and the border is
		// still stored.
		if (!newVal.isValidStyle() && !newVal.isWide()) {
			Warnings.warn(context.styleSet, 10, "Invalid line style value is read for border while reading DOC file.");
			newVal.setStyle(0);
		}
		attributes.setLocal(prop, newVal);
	}

	public final void logWarning(String message, Object... args) {
		Warnings.report(context.styleSet, 10, message, args);
	}

	public final void logError(String message, Object... args) {
		Warnings.reportFormatted(context.styleSet, 0x00010000, 10, message, args);
	}

	public final void logDebug(String message, Object... args) {
		Warnings.reportFormatted(context.styleSet, 16777216, 10, message, args);
	}

	public final void readNested(ElementNode4 sink) throws Exception {
		pushContext(sink, true);
	}

	/**
	 * Always consumes seven bytes (a one-byte flag, a 16-bit author id and a 32-bit packed date)
	 * even when the flag is 0, which keeps the reader aligned. Only a non-zero flag records a
	 * RevisionAuthor under key 10010.
	 */
	public final void pushContext(ElementNode4 sink, boolean changeAttrs) throws Exception {
		int flag = reader.readByte();
		boolean hasAuthor = flag != 0;
		short authorId = reader.readInt16();
		DateTimeValue date = DateEncoding.unpackDate(reader.readInt32());
		if (!hasAuthor) {
			return;
		}
		RevisionAuthor author = new RevisionAuthor(sink, context.textRange.getString(authorId), date);
		attributes.setLocal(10010, author);
		if (changeAttrs) {
			// With changeAttrs set, later reads go into the author's revision properties until
			// attributes is assigned again.
			attributes = author.getRevisionProperties();
		}
	}

	/**
	 * Returns true for exactly the eight listed codes and false for any other code.
	 */
	public static boolean isSpecialCode(int code) {
		switch (code) {
			case 9238:
			case 9239:
			case 9291:
			case 9292:
			case 26185:
			case 30241:
			case 54790:
			case 54792:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Elements without child values are left unchanged. Otherwise the defaults of el are removed
	 * from its context's revision properties, and if no layers remain, key 10010 is removed from
	 * el.
	 */
	public static void removeElement(ElementNode4 el) {
		if (!el.hasChildValues()) {
			return;
		}
		LayeredAttributes layers = el.getContext().getRevisionProperties();
		layers.removeDefaultsOf(el);
		if (layers.getCount() == 0) {
			el.removeKey(10010);
		}
	}

	public final RenderContext3 getContext() {
		return context;
	}

	public final boolean isInFormatting() {
		return inFormatting;
	}

	/**
	 * Maps a single-bit condition type to an override index (for example, 16 gives 2 and 64 gives
	 * 1); unknown types are logged and use 0. It then reads parLen - 2 bytes, because the two-byte
	 * type is already consumed. Those bytes are applied as a property list to one of three
	 * property sets of that override, chosen by attrType.
	 */
	public final void readConditionalFormat(IntQuadPredicate matcher, BinaryReader dataIn, int parLen, int attrType) throws Exception {
		short condType = dataIn.readInt16();
		int mapped;
		switch (condType) {
			case 1:
				mapped = 6;
				break;
			case 2:
				mapped = 8;
				break;
			case 4:
				mapped = 5;
				break;
			case 8:
				mapped = 7;
				break;
			case 16:
				mapped = 2;
				break;
			case 32:
				mapped = 4;
				break;
			case 64:
				mapped = 1;
				break;
			case 128:
				mapped = 3;
				break;
			case 256:
				mapped = 9;
				break;
			case 512:
				mapped = 10;
				break;
			case 1024:
				mapped = 11;
				break;
			case 2048:
				mapped = 12;
				break;
			default:
				logError("Unknown conditional formatting read 0x{0:x4}.", (int) condType);
				mapped = 0;
				break;
		}
		inFormatting = true;
		ElementNode4 saved = attributes;
		// attributes is saved and pointed at the chosen set, so the nested PropertyListReader
		// writes there. It is restored after applySprms returns.
		ShapeAttributes shape = propertyStore.getOrCreateOverride(mapped);
		ElementNode4 target;
		switch (attrType) {
			case 0:
				// Each set is created on first use, so later calls for the same override and
				// attrType reuse it.
				if (shape.getLineProperties() == null) {
					shape.setLineProperties(new TextProperties2());
				}
				target = shape.getLineProperties();
				break;
			case 1:
				if (shape.getFillProperties() == null) {
					shape.setFillProperties(new StyleProperties2());
				}
				target = shape.getFillProperties();
				break;
			case 2:
				if (shape.getExtension() == null) {
					shape.setExtension(new CellPropertySet());
				}
				target = shape.getExtension();
				break;
			default:
				throw new IllegalStateException("Unknown AttrCollectionType value.");
		}
		attributes = target;
		new PropertyListReader(matcher, dataIn, context.index).applySprms(dataIn.readBytes(parLen - 2));
		attributes = saved;
		inFormatting = false;
	}
}
