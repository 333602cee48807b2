/*
 * Turns run-level text attributes into one ODF style:text-properties element. collectProperties
 * resets a TextPropertyValues holder and runs applyProperties, which maps each attribute key to an
 * ODF attribute string. While mapping, it keeps propertyCount equal to the number of settings that
 * produce output, and writeTextProperties then emits them. applyAndWrite chains the two and writes
 * only when the count is positive, while hasProperties uses the count alone to ask whether a
 * property set would produce anything.
 */
package app.layout;

import app.core.Color2;
import app.core.ComponentLocator;
import app.core.StringUtils;
import app.core.Text2;
import java.util.Iterator;

public final class TextPropertiesWriter {
	/**
	 * Holder rebuilt by every collectProperties call; applyProperties fills it and
	 * writeTextProperties reads it, so the two must run in that order on the same instance.
	 */
	public TextPropertyValues values;
	public OdfDocumentWriter context;
	public ThemeStyles themeStyles;

	/**
	 * Matches field nodes whose run properties lack some key of the filter's property set,
	 * ignoring keys 30 and 40, which applyProperties also refuses to map.
	 */
	public static final class PropertyFilter extends TextMatcher {
		public TextProperties2 properties;

		@Override
		public final boolean accepts(Node5 node) {
			if (node instanceof FieldNode2) {
				LayeredAttributes _props = ((FieldNode2)node).getRunProperties();
				for (int i = 0; i < properties.getCount(); i++) {
					int key = properties.keyAt(i);
					// One missing key is enough: for filter keys {30, 60} and a field holding only
					// 30, key 60 is absent and the node matches.
					if (key != 30 && key != 40 && !_props.hasKey(key)) {
						return true;
					}
				}
			}
			return false;
		}

		@Override
		public final boolean isReady() {
			return false;
		}

		public PropertyFilter(TextProperties2 cmd) {
			properties = cmd;
		}
	}

	public final boolean hasProperties(TextProperties2 cmd) {
		// Passes no object and a false flag, so the element checks and the paragraph rotation and
		// hyphenation steps in applyProperties do not apply, and the result rests on the
		// attributes themselves.
		return collectProperties(null, cmd, false);
	}

	public final void writeTextProperties(boolean page) {
		OdfXmlWriter writer = context.getXmlWriter();
		writer.writeLabeled("style:text-properties");
		writer.writeNonEmptyAttribute("fo:letter-spacing", values.letterSpacing);
		writer.writeNonEmptyAttribute("style:text-scale", values.textScale);
		writer.writeNonEmptyAttribute("style:text-blinking", values.textBlinking);
		writer.writeNonEmptyAttribute("text:display", values.display);
		writer.writeNonEmptyAttribute("fo:text-shadow", values.textShadow);
		writer.writeNonEmptyAttribute("style:font-relief", values.fontRelief);
		writer.writeNonEmptyAttribute("style:text-outline", values.textOutline);
		writer.writeNonEmptyAttribute("style:use-window-font-color", values.useWindowFontColor);
		writer.writeNonEmptyAttribute("fo:background-color", values.backgroundColor);
		writer.writeNonEmptyAttribute("style:text-position", values.textPosition);
		writer.writeNonEmptyAttribute("style:text-line-through-type", values.lineThroughType);
		writer.writeNonEmptyAttribute("style:text-line-through-style", values.lineThroughStyle);
		writer.writeNonEmptyAttribute("fo:text-transform", values.textTransform);
		writer.writeNonEmptyAttribute("fo:font-variant", values.fontVariant);
		writer.writeNonEmptyAttribute("fo:font-style", values.fontStyle);
		writer.writeNonEmptyAttribute("style:font-style-asian", values.fontStyleAsian);
		writer.writeNonEmptyAttribute("style:font-style-complex", values.fontStyleComplex);
		writer.writeNonEmptyAttribute("fo:color", values.color);
		writer.writeNonEmptyAttribute("style:font-name", values.fontName);
		writer.writeNonEmptyAttribute("fo:font-size", values.fontSize);
		writer.writeNonEmptyAttribute("style:font-name-asian", values.fontNameAsian);
		writer.writeNonEmptyAttribute("style:font-size-asian", values.fontSizeAsian);
		writer.writeNonEmptyAttribute("style:font-name-complex", values.fontNameComplex);
		writer.writeNonEmptyAttribute("style:font-size-complex", values.fontSizeComplex);
		writer.writeNonEmptyAttribute("fo:language", values.language);
		writer.writeNonEmptyAttribute("fo:language-asian", values.languageAsian);
		writer.writeNonEmptyAttribute("fo:language-complex", values.languageComplex);
		writer.writeNonEmptyAttribute("fo:country", values.country);
		writer.writeNonEmptyAttribute("fo:country-asian", values.countryAsian);
		writer.writeNonEmptyAttribute("fo:country-complex", values.countryComplex);
		writer.writeNonEmptyAttribute("fo:font-weight", values.fontWeight);
		writer.writeNonEmptyAttribute("style:font-weight-asian", values.fontWeightAsian);
		writer.writeNonEmptyAttribute("style:font-weight-complex", values.fontWeightComplex);
		writer.writeNonEmptyAttribute("style:text-rotation-angle", values.rotationAngle);
		writer.writeNonEmptyAttribute("style:text-rotation-scale", values.rotationScale);
		AttributeWriter attrs = context.getXmlWriter();
		attrs.writeNonEmptyAttribute("style:text-underline-style", values.underlineStyle);
		// Underline type, width, mode and color are written only when an underline style other
		// than none is set. The color falls back to the keyword font-color when it is absent or is
		// the same string as the text color.
		if (!"none".equals(values.underlineStyle) && values.underlineStyle != null) {
			attrs.writeNonEmptyAttribute("style:text-underline-type", values.underlineType);
			attrs.writeNonEmptyAttribute("style:text-underline-width", values.underlineWidth);
			attrs.writeNonEmptyAttribute("style:text-underline-mode", values.underlineMode);
			if (Text2.equalsNullSafe(values.color, values.underlineColor) || values.underlineColor == null) {
				attrs.writeNonEmptyAttribute("style:text-underline-color", "font-color");
			} else {
				attrs.writeNonEmptyAttribute("style:text-underline-color", values.underlineColor);
			}
		}
		AttributeWriter attrs2 = context.getXmlWriter();
		// In page mode the collected hyphenate value is ignored, and true is written only when the
		// document's page format reports isHidden; otherwise the collected value is written.
		if (page) {
			if (context.getDocument().getPageFormat().isHidden()) {
				attrs2.writeNonEmptyAttribute("fo:hyphenate", "true");
			}
		} else {
			attrs2.writeNonEmptyAttribute("fo:hyphenate", values.hyphenate);
		}
		writer.writeNonEmptyAttribute("fo:hyphenation-remain-char-count", values.hyphenationRemainCharCount);
		writer.writeNonEmptyAttribute("fo:hyphenation-push-char-count", values.hyphenationPushCharCount);
		// letterKerning is a boolean, so it goes through writeOnOffAttribute rather than the
		// string writer.
		writer.writeOnOffAttribute("style:letter-kerning", values.letterKerning);
		writer.endElement();
	}

	/**
	 * Adds the attributes in props to values without resetting it, so a second call, as
	 * collectProperties makes for revisions, layers onto the first. Each non-null attribute adds
	 * one to propertyCount up front. A case that yields no output, or that replaces a field
	 * already holding text, takes one back, so each output attribute is counted once. Example: key
	 * 20 then key 370 both set backgroundColor; the first adds 1, the second adds 1 and removes 1,
	 * leaving a count of 1.
	 */
	public final void applyProperties(IndexedObjectStore obj, LayeredAttributes props, boolean special) {
		DocumentElement element = null;
		if (obj instanceof DocumentElement) {
			element = (DocumentElement)obj;
		}
		LayeredAttributes _props = props;
		if (OdfDocumentWriter.isSkippedElement(obj, special)) {
			// Start from the document defaults without font names and language settings.
			LayeredAttributes defaults = context.getDocument().getStyleAccess().getParagraphDefaults().cloneDetached();
			// Walks backwards so removeAt does not shift entries that have not been visited yet.
			for (int i = defaults.getCount() - 1; i >= 0; i--) {
				int key = defaults.keyAt(i);
				if (key == 230 || key == 235 || key == 240 || key == 270 || key == 340 || key == 380 || key == 390) {
					defaults.removeAt(i);
				}
			}
			// The given props are copied onto the trimmed defaults, and the combined set replaces
			// props for the mapping loop below.
			props.copyAttributesTo(defaults);
			_props = defaults;
		}
		boolean valid = true;
		// Objects that are not elements, elements without the visible flag, and elements made only
		// of breaks are mapped. Other flagged elements are mapped only if their attribute counter
		// is nonzero, their property map is nonempty, and no field node under them lacks one of
		// the map's keys.
		if (element != null && element.hasVisibleFlag()) {
			if (BorderMerger.isAllBreaks(element)) {
				valid = true;
			} else {
				if (element.getAttributes().getCounter() != 0 && element.getPropertyMap().getCount() > 0) {
					// Any field node found by PropertyFilter raises the warning and disables
					// mapping for this element.
					Iterator<?> run = new NodeCollection<>(element, new PropertyFilter(element.getPropertyMap()), true).iterator();
					if (run.hasNext()) {
						context.addWarning(65536, "Cannot preserve list number/symbol formatting on saving to ODT file format.", true);
						valid = false;
					} else {
						valid = true;
					}
				} else {
					valid = false;
				}
			}
		}
		if (valid) {
			for (int i = 0; i < _props.getCount(); i++) {
				int key = _props.keyAt(i);
				Object value = _props.getValue(i);
				if (value != null) {
					values.propertyCount++;
					ItemState xq;
					BoolEx boolEx2;
					switch (key) {
						case 20:
							if (StringUtils.hasText(values.backgroundColor)) {
								values.propertyCount--;
							}
							values.backgroundColor = BorderMerger.toHexColor((Color2)value, false);
							if (StringUtils.hasText(values.backgroundColor)) {
								break;
							} else {
								values.propertyCount--;
								break;
							}
						case 40:
						case 30:
							// Keys 30 and 40 are reported as unsupported and are never counted.
							context.warnUnsupportedModifier(key, "run", false, true);
							values.propertyCount--;
							break;
						case 60:
							boolEx2 = (BoolEx)value;
							// Bold and italic set the Western and Asian fields together; the
							// complex-script variants come only from keys 250 and 260.
							values.fontWeight = BorderMerger.getBooleanStyleValue(boolEx2,obj,key,"bold","normal");
							values.fontWeightAsian = values.fontWeight;
							break;
						case 70:
							boolEx2 = (BoolEx)value;
							values.fontStyle = BorderMerger.getBooleanStyleValue(boolEx2,obj,key,"italic","normal");
							values.fontStyleAsian = values.fontStyle;
							break;
						case 80:
							values.lineThroughStyle = BorderMerger.getStyleValue((BoolEx)value,obj,key,"solid");
							// A null line-through result is stored as none rather than left unset,
							// so the count added for this key stands.
							if (values.lineThroughStyle == null) {
								values.lineThroughStyle = "none";
								break;
							} else {
								break;
							}
						case 90:
							values.textOutline = BorderMerger.getStyleValue((BoolEx)value,obj,key,"true");
							break;
						case 100:
							values.textShadow = BorderMerger.getStyleValue((BoolEx)value,obj,key,"1pt 1pt");
							break;
						case 110:
							values.fontVariant = BorderMerger.getStyleValue((BoolEx)value,obj,key,"small-caps");
							break;
						case 120:
							if (StringUtils.hasText(values.textTransform)) {
								values.propertyCount--;
							}
							values.textTransform = BorderMerger.getStyleValue((BoolEx)value,obj,key,"uppercase");
							if (StringUtils.hasText(values.textTransform)) {
								break;
							} else {
								values.propertyCount--;
								break;
							}
						case 130:
							if (StringUtils.hasText(values.display)) {
								values.propertyCount--;
							}
							values.display = BorderMerger.getBooleanStyleValue((BoolEx)value,obj,key,"none","true");
							if (StringUtils.hasText(values.display)) {
								break;
							} else {
								values.propertyCount--;
								break;
							}
						case 140:
							// The dash name decides whether there is an underline at all. A null
							// name removes the count and leaves width, type and mode untouched.
							// Values 3 or 43 also mark the underline double, and 2 sets
							// skip-white-space mode.
							int frameWidth = ((Integer)value).intValue();
							values.underlineStyle = ShapeNames.dashPatternName(frameWidth);
							if (values.underlineStyle == null) {
								values.propertyCount--;
								break;
							} else {
								values.underlineWidth = ShapeNames.fontWeightName(frameWidth);
								if (frameWidth == 3 || frameWidth == 43) {
									values.underlineType = "double";
								}
								if (frameWidth == 2) {
									values.underlineMode = "skip-white-space";
									break;
								} else {
									break;
								}
							}
						case 150:
							values.letterSpacing = context.formatTwips((Integer)value);
							break;
						case 160:
							if (StringUtils.hasText(values.color)) {
								values.propertyCount--;
							}
							values.color = BorderMerger.toColorCss((Color2)value);
							if (StringUtils.hasText(values.color)) {
								break;
							} else {
								values.propertyCount--;
								break;
							}
						case 170:
							values.fontRelief = BorderMerger.getStyleValue((BoolEx)value,obj,key,"embossed");
							break;
						case 180:
							values.fontRelief = BorderMerger.getStyleValue((BoolEx)value,obj,key,"engraved");
							break;
						case 190:
							values.fontSize = BorderMerger.formatHalfInteger(value);
							values.fontSizeAsian = values.fontSize;
							break;
						case 200:
							// This cast requires _props to be a TextProperties2 whenever key 200
							// is present; otherwise a ClassCastException follows.
							values.textPosition = BorderMerger.formatRatioPercent(value, ((TextProperties2)_props).getFirstLineIndent());
							break;
						case 210:
							if (StringUtils.hasText(values.textPosition)) {
								values.propertyCount--;
							}
							// A position name N becomes "N 58%". If no name is returned,
							// textPosition is cleared and the count dropped. An earlier value from
							// key 200 or 210 is replaced either way.
							String position = ShapeNames.scriptPositionName((Integer)value);
							if (StringUtils.hasText(position)) {
								values.textPosition = Text2.format("{0} 58%", position);
								break;
							} else {
								values.textPosition = "";
								values.propertyCount--;
								break;
							}
						case 220:
							// A positive value turns kerning on; zero or less leaves letterKerning
							// as it was.
							if (((Integer)value).intValue() > 0) {
								values.letterKerning = true;
								break;
							} else {
								break;
							}
						case 230:
							values.fontName = StringEncoder.resolveName(value, themeStyles);
							break;
						case 235:
							values.fontNameAsian = StringEncoder.resolveName(value, themeStyles);
							break;
						case 250:
							values.fontWeightComplex = BorderMerger.getBooleanStyleValue((BoolEx)value,obj,key,"bold","normal");
							break;
						case 260:
							values.fontStyleComplex = BorderMerger.getBooleanStyleValue((BoolEx)value,obj,key,"italic","normal");
							break;
						case 270:
							values.fontNameComplex = StringEncoder.resolveName(value, themeStyles);
							break;
						case 290:
							values.textScale = Text2.format("{0}%", (Integer)value);
							break;
						case 300:
							values.lineThroughType = BorderMerger.getStyleValue((BoolEx)value,obj,key,"double");
							if (values.lineThroughStyle == null) {
								values.lineThroughStyle = "none";
								break;
							} else {
								break;
							}
						case 310:
							if (((Integer)value).intValue() != 0) {
								values.textBlinking = "true";
								break;
							} else {
								values.propertyCount--;
								break;
							}
						case 340:
							// Locale keys 340, 380 and 390 treat an empty result or "none" as no
							// value. This applies both when deciding whether an earlier value was
							// counted and when deciding whether the new one counts.
							if (StringUtils.hasText(values.localeComplex) && !"none".equals(values.localeComplex)) {
								values.propertyCount--;
							}
							values.localeComplex = ShapeNames.languageTagName(((Integer)value).intValue());
							if (!StringUtils.hasText(values.localeComplex) || "none".equals(values.localeComplex)) {
								values.propertyCount--;
								break;
							} else {
								break;
							}
						case 350:
							values.fontSizeComplex = BorderMerger.formatHalfInteger(value);
							break;
						case 370:
							if (StringUtils.hasText(values.backgroundColor)) {
								values.propertyCount--;
							}
							values.backgroundColor = BorderMerger.toBlendedHexColor((InheritableAttributes)value);
							if (StringUtils.hasText(values.backgroundColor)) {
								break;
							} else {
								values.propertyCount--;
								break;
							}
						case 380:
							if (StringUtils.hasText(values.locale) && !"none".equals(values.locale)) {
								values.propertyCount--;
							}
							values.locale = ShapeNames.languageTagName(((Integer)value).intValue());
							if (!StringUtils.hasText(values.locale) || "none".equals(values.locale)) {
								values.propertyCount--;
								break;
							} else {
								break;
							}
						case 390:
							if (StringUtils.hasText(values.localeAsian) && !"none".equals(values.localeAsian)) {
								values.propertyCount--;
							}
							values.localeAsian = ShapeNames.languageTagName(((Integer)value).intValue());
							if (!StringUtils.hasText(values.localeAsian) || "none".equals(values.localeAsian)) {
								values.propertyCount--;
								break;
							} else {
								break;
							}
						case 450:
							if (StringUtils.hasText(values.underlineColor)) {
								values.propertyCount--;
							}
							values.underlineColor = BorderMerger.toHexColor((Color2)value, false);
							if (StringUtils.hasText(values.underlineColor)) {
								break;
							} else {
								values.propertyCount--;
								break;
							}
						case 780:
							xq = (ItemState)value;
							// isLocked selects line-height scaling and isActive a 90 rotation,
							// each independently of the other.
							if (xq.isLocked()) {
								values.rotationScale = "line-height";
							}
							if (xq.isActive()) {
								values.rotationAngle = "90";
								break;
							} else {
								break;
							}
						case 10010:
							// Stored rather than written; collectProperties uses it to run a
							// second pass over the revision's properties.
							values.revision = (RevisionAuthor)value;
							break;
						// These keys are recognised but have no mapping here: each raises an
						// unsupported-modifier warning and is not counted. Unknown keys reach the
						// default case and are dropped without a warning.
						case 10:
						case 16:
						case 45:
						case 132:
						case 202:
						case 240:
						case 265:
						case 268:
						case 330:
						case 360:
						case 400:
						case 402:
						case 440:
						case 460:
						case 470:
						case 480:
						case 490:
						case 500:
						case 510:
						case 520:
						case 521:
						case 522:
						case 523:
						case 700:
						case 710:
						case 720:
						case 730:
						case 740:
						case 750:
						case 760:
						case 770:
						case 790:
						case 810:
						case 815:
						case 820:
						case 825:
						case 830:
						case 835:
						case 840:
						case 850:
						case 855:
						case 860:
						case 865:
						case 870:
							context.warnUnsupportedModifier(key, "run", true, false);
							values.propertyCount--;
							break;
						default:
							values.propertyCount--;
							break;
					}
				}
			}
			// Runs after the whole loop, so each split uses the last locale tag chosen for its
			// script. The resulting language and country parts are the separate attributes that
			// writeTextProperties emits.
			values.language = ShapeNames.firstHyphenPart(values.locale);
			values.country = ShapeNames.secondHyphenPart(values.locale);
			values.languageAsian = ShapeNames.firstHyphenPart(values.localeAsian);
			values.countryAsian = ShapeNames.secondHyphenPart(values.localeAsian);
			values.languageComplex = ShapeNames.firstHyphenPart(values.localeComplex);
			values.countryComplex = ShapeNames.secondHyphenPart(values.localeComplex);
		}
		// Checked with false regardless of special. For such elements missing sizes fall back to
		// 10pt through sizeOrDefault, and the complex-script size copies the Asian one.
		if (OdfDocumentWriter.isSkippedElement(obj, false)) {
			values.fontSize = sizeOrDefault(values.fontSize);
			values.fontSizeAsian = sizeOrDefault(values.fontSizeAsian);
			values.fontSizeComplex = values.fontSizeAsian;
		}
		// For a non-element node inside a paragraph that starts a field or is first in its
		// container, the owning cell's property 3050 supplies a rotation angle. It is counted only
		// when rotationAngleName gives a name, and it can replace an angle set by key 780.
		if (!(element != null) && (obj instanceof Node5)) {
			DocumentElement paraItem = ComponentLocator.castOrNull(((Node5)obj).getParent(), DocumentElement.class);
			if (paraItem != null) {
				Object prop = null;
				if (paraItem.isInFieldStart() || paraItem.isFirstInContainer()) {
					prop = paraItem.getOwnerCell().getProperties().getLocal(3050);
				}
				if (prop != null) {
					values.rotationAngle = ShapeNames.rotationAngleName(((Integer)prop).intValue());
					if (values.rotationAngle != null) {
						values.propertyCount++;
					}
				}
			}
		}
		if (element != null) {
			// A true attribute 1410 turns hyphenation off with both character counts at 2, counted
			// as a single setting.
			Object prop2 = element.getAttributes().getLocal(1410);
			if (prop2 != null && ((Boolean)prop2).booleanValue()) {
				values.hyphenate = "false";
				values.hyphenationRemainCharCount = "2";
				values.hyphenationPushCharCount = "2";
				values.propertyCount++;
			}
		}
		// writeTextProperties writes the underline color only inside the underline block, so a
		// color without a real underline style is taken back out of the count.
		if (("none".equals(values.underlineStyle) || values.underlineStyle == null) && StringUtils.hasText(values.underlineColor)) {
			values.propertyCount--;
		}
		boolean ignoreHighlight = special;
		if (ignoreHighlight) {
			values.useWindowFontColor = "true";
			values.propertyCount++;
		}
	}

	/**
	 * A fresh holder per call keeps earlier runs from leaking in. The revision pass reuses the
	 * same holder, so revision attributes overwrite or add to the base ones. One count is then
	 * removed for the revision entry itself, which key 10010 counted but writeTextProperties never
	 * outputs.
	 */
	public final boolean collectProperties(IndexedObjectStore obj, LayeredAttributes props, boolean flag) {
		values = new TextPropertyValues();
		applyProperties(obj, props, flag);
		if (values.revision != null) {
			applyProperties(obj, values.revision.getRevisionProperties(), flag);
			TextPropertyValues textPropertyValues = values;
			textPropertyValues.propertyCount--;
		}
		return values.propertyCount > 0;
	}

	public final void applyAndWrite(IndexedObjectStore obj, TextProperties2 props, boolean isStyleEntry) {
		// The boolean result is ignored; the count left in values decides whether to write.
		// isStyleEntry serves both as the special flag during collection and as the page flag
		// during writing.
		collectProperties(obj, props, isStyleEntry);
		if (values.propertyCount > 0) {
			writeTextProperties(isStyleEntry);
		}
	}

	public final void applyAndWriteDefault(IndexedObjectStore obj, TextProperties2 props) {
		applyAndWrite(obj, props, false);
	}

	/**
	 * When no size text was collected, 10pt is supplied and counted as one more output attribute.
	 */
	public final String sizeOrDefault(String size) {
		if (StringUtils.hasText(size)) {
			return size;
		}
		values.propertyCount++;
		return "10pt";
	}

	/**
	 * Theme styles come from the document's content node and are used to resolve font names for
	 * keys 230, 235 and 270.
	 */
	public TextPropertiesWriter(OdfDocumentWriter ctx) {
		context = ctx;
		themeStyles = ctx.getDocument().getContentNode();
	}
}
