/*
 * Parses DrawingML fill markup from the parser's XML token stream into fill objects.
 * readFillChoice dispatches on the current element's name, looked up by its position in
 * FILL_ELEMENT_NAMES. For picture fills it calls readFill on the inner blip element, which gathers
 * the image data and a list of effect objects. The instance helpers read from the same stream that
 * the static methods drive, so each must be called while the stream sits on the element it reads.
 * Child loops call containsChild with the parent's name to step through children and stop at the
 * parent's end.
 */
package app.layout;

import app.core.StringKeyMap;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FillReader extends BaseEffectReader {
	/**
	 * Case labels in this class are positions in this table, so inserting or reordering a name
	 * shifts every label after it; for example 0 is blipFill, 14 is blip and 19 is extLst.
	 */
	public static final StringIndexMap FILL_ELEMENT_NAMES = new StringIndexMap("blipFill", "gradFill", "grpFill",
			"noFill", "pattFill", "solidFill", "bgClr", "fgClr", "gsLst", "lin", "path", "tileRect", "fillToRect", "gs",
			"blip", "srcRect", "stretch", "tile", "fillRect", "extLst", "biLevel", "clrChange", "grayscl", "lum",
			"duotone", "blur", "alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv", "alphaMod", "alphaModFix",
			"alphaRepl", "clrRepl", "fillOverlay", "hsl", "tint");

	public DocumentParser reader;

	public FillReader(DocumentParser reader) {
		this.reader = reader;
	}

	/**
	 * Reads the element the stream is on, which readFillChoice calls for the blip child of
	 * blipFill. The cstate attribute sets the kind, embed loads bytes through the parser and link
	 * is resolved to a name; a blank or absent embed or link leaves data or name unset. Child
	 * elements then become effect objects in document order, and the list is stored on the result.
	 */
	public static BinaryAttachment readFill(DocumentParser reader) throws Exception {
		BinaryAttachment binaryAttachment = new BinaryAttachment();
		binaryAttachment.setKind(ColorParser2.parseCompoundState(reader.getNumbering().findAttribute("cstate", "")));
		binaryAttachment.setFormat(reader.getStyles());

		String embedId = reader.getNumbering().findAttribute("embed", "");
		if (StringUtils.hasText(embedId)) {
			byte[] data = reader.readBytes(embedId);
			binaryAttachment.setData(data);
		}

		String link = reader.getNumbering().findAttribute("link", "");
		if (StringUtils.hasText(link)) {
			binaryAttachment.setName(reader.resolveName(link));
		}

		ArrayList<TypedValue4> rawAttachments = new ArrayList<TypedValue4>();
		XmlTokenReader xmlReader = reader.getNumbering();
		// the enclosing element's name is read once and used for every step
		String elementName = xmlReader.getText();
		// Each pass moves to the next child, after which getText returns that child's name, which
		// is why the parent's name is saved before the loop.
		while (xmlReader.containsChild(elementName)) {
			switch (FILL_ELEMENT_NAMES.indexOf(xmlReader.getText())) {
			// Extension lists are stored through setExtensions instead of joining the effect list,
			// so they do not change effect order.
			case 19:
				StringKeyMap<ObjectState> extList = ExtListReader.readExtensions(reader);
				binaryAttachment.setExtensions(extList);
				break;
			case 20:
				DoubleAttribute biLevelEffect = BlipEffectParser.parseBiLevel(reader);
				rawAttachments.add(biLevelEffect);
				break;
			case 21:
				rawAttachments.add(BlipEffectParser.parseBlip(reader));
				break;
			case 22:
				ContentSpanType grayscaleEffect = BlipEffectParser.createEmptyEffect();
				rawAttachments.add(grayscaleEffect);
				break;
			case 23:
				FractionRange plainText = BlipEffectParser.parseLuminance(reader);
				rawAttachments.add(plainText);
				break;
			case 24:
				BorderPair2 duotone = BlipEffectParser.parseDuotone(reader);
				rawAttachments.add(duotone);
				break;
			case 25:
				ShadowEffect blurEffect = BlipEffectParser.parseBlur(reader);
				rawAttachments.add(blurEffect);
				break;
			case 26:
				NumberValue alpha = BlipEffectParser.parseAlphaBiLevel(reader);
				rawAttachments.add(alpha);
				break;
			case 27:
				rawAttachments.add(new AlphaCeilingEffect());
				break;
			case 28:
				rawAttachments.add(new KindTwo());
				break;
			case 29:
				rawAttachments.add(BlipEffectParser.parseAlphaInverse(reader));
				break;
			case 30:
				rawAttachments.add(BlipEffectParser.parseAlphaModulate(reader));
				break;
			case 31:
				rawAttachments.add(BlipEffectParser.parseAlphaModFix(reader));
				break;
			case 32:
				rawAttachments.add(BlipEffectParser.parseAlphaFloor(reader));
				break;
			case 33:
				rawAttachments.add(BlipEffectParser.parseColorReplace(reader));
				break;
			case 34:
				rawAttachments.add(BlipEffectParser.parseFillOverlay(reader));
				break;
			case 35:
				rawAttachments.add(BlipEffectParser.parseHsl(reader));
				break;
			case 36:
				rawAttachments.add(BlipEffectParser.parseTint(reader));
				break;
			default:
				BaseEffectReader.skipUnknownElement(xmlReader);
			}
		}
		binaryAttachment.setAttachments(rawAttachments);
		return binaryAttachment;
	}

	/**
	 * Reads every child of a textFill element and keeps the last one that yields a fill. For
	 * example, a noFill followed by a solidFill returns the solid fill, while a child that gives
	 * null (an unknown name, or a solidFill without a color) leaves the earlier result in place;
	 * no usable child gives null.
	 */
	public static Element2 readTextFill(DocumentParser parser) throws Exception {
		Element2 fill = null;
		while (parser.getNumbering().containsChild("textFill")) {
			Element2 textFill = readFillChoice(parser);
			if (textFill != null) {
				fill = textFill;
			}
		}
		return fill;
	}

	/**
	 * Builds the fill for the element the stream is on and consumes its children; unknown names
	 * are skipped and give null. The FillReader made here shares this parser, so its helpers read
	 * the current element.
	 */
	public static Element2 readFillChoice(DocumentParser reader) throws Exception {
		FillReader fillReader = new FillReader(reader);
		switch (FILL_ELEMENT_NAMES.indexOf(reader.getNumbering().getText())) {
		case 0:
			PictureElement pictureElement = new PictureElement();
			pictureElement.setInset(reader.getNumbering().readInt("dpi"));
			pictureElement.setVisible(reader.getNumbering().readBooleanOr("rotWithShape", true));
			while (reader.getNumbering().containsChild("blipFill")) {
				switch (FILL_ELEMENT_NAMES.indexOf(reader.getNumbering().getText())) {
				case 14:
					BinaryAttachment binaryAttachment = readFill(reader);
					pictureElement.setShape(binaryAttachment);
					break;
				case 15:
					CropRect crop = fillReader.readRect();
					pictureElement.setEffects(crop);
					break;
				case 16:
					StretchFillShape stretch = new StretchFillShape();
					// Only fillRect (index 18) is read inside stretch; every other child is
					// skipped.
					while (reader.getNumbering().containsChild("stretch")) {
						switch (FILL_ELEMENT_NAMES.indexOf(reader.getNumbering().getText())) {
						case 18:
							CropRect fillRect = fillReader.readRect();
							stretch.setFill(fillRect);
							break;
						default:
							BaseEffectReader.skipUnknownElement(reader.getNumbering());
						}
						
					}
					pictureElement.setTextBody(stretch);
					break;
				case 17:
					TileStyle tile = new TileStyle();
					String tileAlignment = reader.getNumbering().findAttribute("algn", "");
					tile.setAlignment(ColorParser2.parseAlignment(tileAlignment));
					tile.setFlip(fillReader.readFlip());
					// Scale factors fall back to 1.0 when sx or sy is absent.
					tile.setSx(NumberConverter.parseValue(reader.getNumbering().findAttribute("sx", ""), 1.0, reader.getBuilderFactory()));
					tile.setSy(NumberConverter.parseValue(reader.getNumbering().findAttribute("sy", ""), 1.0, reader.getBuilderFactory()));
					tile.setTx(reader.getNumbering().readDoubleFrom("tx", reader.getBuilderFactory()));
					tile.setTy(reader.getNumbering().readDoubleFrom("ty", reader.getBuilderFactory()));
					pictureElement.setTextBody(tile);
					break;
				default:
					skipUnknownElement(reader.getNumbering());
				}
			}
			return pictureElement;
		case 1:
			GradientFill gradientFill = new GradientFill();
			// The flip attribute, read by readFlip, is stored as the gradient's cycles value.
			gradientFill.setCycles(fillReader.readFlip());
			gradientFill.setMirrored(reader.getNumbering().readBooleanOr("rotWithShape", true));
			while (reader.getNumbering().containsChild("gradFill")) {
				XmlTokenReader numbering = reader.getNumbering();
				switch (FILL_ELEMENT_NAMES.indexOf(numbering.getText())) {
				case 8:
					// Each gs stop is given its document-order position as its index before the
					// list is sorted by GradientStop's natural ordering; for example, stops at pos
					// 100000 then 0 get indexes 0 and 1 whatever order the sort leaves them in.
					ArrayList<GradientStop> gradientStops = new ArrayList<GradientStop>();
					while (numbering.containsChild("gsLst")) {
						switch (FILL_ELEMENT_NAMES.indexOf(numbering.getText())) {
						case 13:
							GradientStop gradientStop = new GradientStop();
							String pos = numbering.findAttribute("pos", "");
							gradientStop.setPosition(NumberConverter.parseOrZero(pos, reader.getBuilderFactory()));
							Paint2 color = EffectParser.parseFirstColor(numbering, reader.getBuilderFactory());
							gradientStop.setColor(color);
							gradientStop.setIndex(gradientStops.size());
							ListUtils.addAndGetIndex(gradientStops, gradientStop);
							break;
						default:
							BaseEffectReader.skipUnknownElement(numbering);
						}
					}
					Collections.sort(gradientStops);
					gradientFill.setStops(gradientStops);
					break;
				case 9:
					LineStyle lineStyle = new LineStyle();
					// The angle defaults to 0.0 and is stored as the line style's width, wrapped
					// in a TimeSpan.
					double angle = reader.getNumbering().readDoubleOr("ang", 0.0);
					lineStyle.setWidth(new TimeSpan(angle));
					lineStyle.setScaled(reader.getNumbering().readBooleanOr("scaled", false));
					gradientFill.setShader(lineStyle);
					break;
				case 10:
					// lin and path both set the shader, so when both appear the later one in
					// document order wins.
					PathGradientFill pathGradientFill = fillReader.readPath();
					gradientFill.setShader(pathGradientFill);
					break;
				case 11:
					CropRect cropRect = fillReader.readRect();
					gradientFill.setTransform(cropRect);
					break;
				default:
					skipUnknownElement(numbering);
				}
			}
			return gradientFill;
		// grpFill and noFill return at once without reading any children.
		case 2:
			return new InheritedStyle();
		case 3:
			return new PlainElement();
		case 4:
			ColorPair pattFill = fillReader.readPatternFill();
			return pattFill;
		case 5:
			// A solidFill with no color gives null instead of an empty transform, which
			// readTextFill treats as no fill.
			Paint2 color = EffectParser.parseFirstColor(reader.getNumbering(), reader.getBuilderFactory());
			if (color == null)
				return null;
			DrawingTransform transform = new DrawingTransform();
			transform.setTarget(color);
			return transform;
		default:
			skipUnknownElement(reader.getNumbering());
		}
		return null;
	}

	/**
	 * Shared by tile fills and gradient fills; the flip attribute is turned into an int mode by
	 * ColorParser2.parseFlip.
	 */
	public int readFlip() {
		String isFlipped = reader.getNumbering().findAttribute("flip", "");
		int flipMode = ColorParser2.parseFlip(isFlipped);
		return flipMode;
	}

	/**
	 * Serves srcRect, fillRect, tileRect and fillToRect, which carry the same b, t, l and r edge
	 * attributes; each edge is parsed independently through NumberConverter.parseOrZero.
	 */
	public CropRect readRect() {
		CropRect rect = new CropRect();
		rect.setBottom(NumberConverter.parseOrZero(reader.getNumbering().findAttribute("b", ""), reader.getBuilderFactory()));
		rect.setTop(NumberConverter.parseOrZero(reader.getNumbering().findAttribute("t", ""), reader.getBuilderFactory()));
		rect.setLeft(NumberConverter.parseOrZero(reader.getNumbering().findAttribute("l", ""), reader.getBuilderFactory()));
		rect.setRight(NumberConverter.parseOrZero(reader.getNumbering().findAttribute("r", ""), reader.getBuilderFactory()));
		return rect;
	}

	/**
	 * The path attribute selects the fill type, and only fillToRect (index 12) is read as a child;
	 * a second fillToRect replaces the first.
	 */
	public PathGradientFill readPath() {
		PathGradientFill pathFill = new PathGradientFill();
		String pathMode = reader.getNumbering().findAttribute("path", "");
		pathFill.setFillType(ColorParser2.parsePathMode(pathMode));
		while (reader.getNumbering().containsChild("path")) {
			switch (FILL_ELEMENT_NAMES.indexOf(reader.getNumbering().getText())) {
			case 12:
				CropRect fillRect = readRect();
				pathFill.setFillProperties(fillRect);
				break;
			default:
				BaseEffectReader.skipUnknownElement(reader.getNumbering());
			}
		}
		return pathFill;
	}

	/**
	 * prst selects the preset pattern stored as the flag; bgClr sets the primary color and fgClr
	 * the secondary, each taken as the first color found by EffectParser.
	 */
	public ColorPair readPatternFill() {
		ColorPair pattFill = new ColorPair();
		String prst = reader.getNumbering().findAttribute("prst", "");
		pattFill.setFlag(ColorParser2.parsePresetPattern(prst));
		while (reader.getNumbering().containsChild("pattFill")) {
			switch (FILL_ELEMENT_NAMES.indexOf(reader.getNumbering().getText())) {
			case 6:
				Paint2 primaryColor = EffectParser.parseFirstColor(reader.getNumbering(), reader.getBuilderFactory());
				pattFill.setPrimary(primaryColor);
				break;
			case 7:
				Paint2 secondaryColor = EffectParser.parseFirstColor(reader.getNumbering(), reader.getBuilderFactory());
				pattFill.setSecondary(secondaryColor);
				break;
			default:
				BaseEffectReader.skipUnknownElement(reader.getNumbering());
			}
		}
		return pattFill;
	}
}
