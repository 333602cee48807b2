/*
 * Reads the XML numbering block: picture bullets, list definitions with their levels, and list
 * instances with level overrides. Each one is registered with the parser's style relationships and
 * style map. Style-link and pStyle names are only queued in the parser's maps while reading, so
 * applyPendingText must run afterwards to turn them into style ids.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.StringIndexMap;
import java.util.Map;

public final class ListNumberingReader
{
	/**
	 * Every switch case number is a zero-based position in this list; for example, 11 is "lvl" and
	 * 31 is "lvlOverride". Inserting or reordering entries therefore changes the meaning of every
	 * switch.
	 */
	public static final StringIndexMap listKeywords = new StringIndexMap("listPicBullet", "listDef", "list", "pict", "listDefId", "lsid", "plt", "tmpl", "name", "styleLink", "listStyleLink", "lvl", "tplc", "tentative", "start", "nfc", "lvlRestart", "pStyle", "isLgl", "suff", "lvlText", "lvlPicBulletId", "legacy", "lvlJc", "pPr", "rPr", "val", "null", "legacySpace", "legacyIndent", "ilst", "lvlOverride", "startOverride");

	public AnnotationHandler fieldSink;
	public RunPropertiesParser styleSheet;
	public RunCollector picBulletSource;

	public ListNumberingReader(RunPropertiesParser styleSheet, AnnotationHandler fieldSink, RunCollector picBulletSource)
	{
		this.styleSheet = styleSheet;
		this.fieldSink = fieldSink;
		this.picBulletSource = picBulletSource;
	}

	public static void applyPendingText(WordDocumentParser parser)
	{
		// Resolves the names queued by readListDefinition (style links) and readLevel (pStyle)
		// into style ids through computeIndex.
		for (Map.Entry<ListDefinition, String> entry : parser.getIdsByKey().entrySet()) {
			entry.getKey().setStyleId(parser.computeIndex(entry.getValue(), 12));
		}

		for (Map.Entry<ParagraphProperties6, String> entry : parser.getIdsByLocation().entrySet()) {
			entry.getKey().setStyleId(parser.computeIndex(entry.getValue(), 4095));
		}
	}

	public final void readListOverrides(WordDocumentParser parser) throws Exception
	{
		XmlTokenReader r = parser.getNumbering();
		int id = r.readIntOr("ilfo", 0);
		ListInstance instance = new ListInstance(parser.getStyles(), id);

		while (r.containsChild("list")) {
			switch (listKeywords.indexOf(r.getText())) {
			case 30:
				// ilst names a definition by the listDefId it was stored under in the style map.
				// When no definition is found, the reference is left unset.
				ListDefinition sd = CacheUtil.getOrNull(parser.getStyleMap(), r.readIntAttribute());
				if (sd != null) {
					instance.setRefId(sd.getSortKey());
				}
				break;
			case 31:
				id = r.readIntOr("ilvl", 0);
				ListLevelProps outlineLevel = new ListLevelProps(parser.getStyles(), id);
				// Both flags start false and are set only by the children actually present, so an
				// override holding only startOverride keeps hasFormat false.
				outlineLevel.hasStart = false;
				outlineLevel.hasFormat = false;

				while (r.containsChild("lvlOverride")) {
					switch (listKeywords.indexOf(r.getText())) {
					case 11:
						outlineLevel.hasFormat = true;
						readLevel(outlineLevel.getLevelData(), parser);
						break;
					case 32:
						outlineLevel.hasStart = true;
						outlineLevel.level = r.readIntAttribute();
						break;
					default:
						r.skipElement();
					}
				}

				instance.getOverrides().add(outlineLevel);
				break;
			default:
				r.skipElement();
			}
		}

		parser.getStyles().getRelationships().addList(instance);
	}

	public final void readListDefinition(WordDocumentParser parser) throws Exception
	{
		XmlTokenReader r = parser.getNumbering();
		// listDefId becomes the key under which the definition is stored in the style map, which
		// is what list instances look up through ilst.
		int sortKey = 0;
		while (r.hasDeclaredAttributes()) {
			switch (listKeywords.indexOf(r.getText())) {
			case 4:
				sortKey = r.readIntValue();
			}
		}

		int id = 0;
		int kind = 2;
		String name = null;
		String templateId = null;
		ListDefinition sd = null;
		boolean flag = false;
		int refId = 0;
		int x = 0;
		int y = 0;

		while (r.containsChild("listDef")) {
			switch (listKeywords.indexOf(r.getText())) {
			case 5:
				// flag records that lsid was present; without it, a fresh sort key is assigned
				// after the loop.
				id = ShapeIds.parseHexTail(r.findAttribute("val", null));
				flag = true;
				break;
			case 6:
				kind = NumberingEnums.parseAlignment(r.findAttribute("val", null));
				break;
			case 7:
				refId = ShapeIds.parseHexTail(r.findAttribute("val", null));
				break;
			case 8:
				name = r.findAttribute("val", null);
				break;
			// styleLink and listStyleLink both fill templateId, so whichever comes later wins.
			case 9:
				templateId = r.findAttribute("val", null);
				break;
			case 10:
				templateId = r.findAttribute("val", null);
				break;
			case 11:
				// The definition is created lazily at the first lvl, using the id, kind, refId and
				// name read so far. Those children therefore have no effect if they appear after
				// the first lvl.
				if (sd == null) {
					sd = new ListDefinition(parser.getStyles(), id, kind, refId);
					sd.setName(name);
				}
				x = r.readIntOr("ilvl", 0);
				// An ilvl of -1 maps to level 0 on the first lvl. On any later lvl, it instead
				// resets level 0 to defaults and skips the element.
				if ((x == -1) && (y > 0)) {
					sd.getProperties().get(0).setFontCode(255);
					sd.getProperties().get(0).setLevelIfValid(-1);
					sd.getProperties().get(0).setFontName("");
					sd.getProperties().get(0).getLineFormat().reset();
					parser.getNumbering().skipElement();
				} else {
					readLevel(sd.getProperties().get(x == -1 ? 0 : x), parser);
				}
				y++;
				break;
			default:
				r.skipElement();
			}
		}

		// If the relationships already hold a definition with this id, that one is mapped under
		// sortKey and the definition just built is dropped.
		ListDefinition sd2 = parser.getStyles().getRelationships().findLevel(id);
		if (sd2 != null) {
			parser.getStyleMap().put(sortKey, sd2);
			return;
		}
		if (sd == null) {
			sd = new ListDefinition(parser.getStyles(), id, kind, refId);
			sd.setName(name);
		}
		if (!flag) {
			sd.setSortKey(parser.getStyles().getRelationships().nextOverrideId());
		}
		if (templateId != null) {
			parser.getIdsByKey().put(sd, templateId);
		}
		parser.getStyles().getRelationships().addLevelOverride(sd);
		parser.getStyleMap().put(sortKey, sd);
	}

	public final void readLevel(ParagraphProperties6 props, WordDocumentParser parser) throws Exception
	{
		XmlTokenReader r = parser.getNumbering();
		boolean hasPageBreak = false;
		while (r.hasDeclaredAttributes()) {
			switch (listKeywords.indexOf(r.getText())) {
			case 12:
				ShapeIds.parseHexTail(r.getPrefix());
				break;
			case 13:
				hasPageBreak = r.readBoolean();
			}
		}

		// The tentative attribute ends up in extraFlag. Line spacing is reset to 0 before the
		// children are read, so a level without start keeps 0.
		props.extraFlag = hasPageBreak;
		props.setLineSpacing(0);
		while (r.containsChild("lvl")) {
			switch (listKeywords.indexOf(r.getText())) {
			case 14:
				props.setLineSpacingIfValid(r.readIntAttribute());
				break;
			case 15:
				props.setFontCode(r.readIntAttribute());
				break;
			case 16:
				// lvlRestart is stored one lower; for example, 1 becomes 0.
				props.setLevelIfValid(r.readIntAttribute() - 1);
				break;
			case 17:
				parser.getIdsByLocation().put(props, r.findAttribute("val", null));
				break;
			case 18:
				props.setKeepWithNext(r.readBooleanValue());
				break;
			case 19:
				props.setIndentLeft(NumberingEnums.parseTabLeader(r.findAttribute("val", null)));
				break;
			case 20:
				while (r.hasDeclaredAttributes()) {
					switch (listKeywords.indexOf(r.getText())) {
					case 26:
						// Placeholders %1 to %10 are replaced by the characters with codes 0 to 9.
						// For example, "%1." becomes the code-0 character followed by '.'.
						String text = r.getPrefix();
						int index = 0;
						while (index < 10) {
							text = text.replace("%" + (index + 1), Character.toString((char)index));
							index++;
						}
						props.setFontNameOrIgnore(text);
						break;
					case 27:
						if (r.readBoolean()) {
							props.setFontNameOrIgnore("");
						}
						break;
					default:
						// Unknown attributes are reported as events instead of stopping the read.
						r.reportEvent(65536, 13, r.getText());
					}
				}
				break;
			case 21:
				props.setStyleIndex(r.readIntAttribute());
				break;
			case 22:
				while (r.hasDeclaredAttributes()) {
					switch (listKeywords.indexOf(r.getText())) {
					case 22:
						props.setSuppressLineNumbers(r.readBoolean());
						break;
					case 28:
						props.setIndentHanging(r.readIntValue());
						break;
					case 29:
						props.setIndentRight(r.readIntValue());
						break;
					default:
						r.reportEvent(65536, 13, r.getText());
					}
				}
				break;
			case 23:
				props.setSpaceBefore(NumberingEnums.parseNumberingType(r.findAttribute("val", null)));
				break;
			case 24:
				// pPr and rPr are handed to the injected readers, which fill the level's attribute
				// storage.
				fieldSink.readParagraphProperties(parser, props.getLineFormat(), props.getAttributeStorage());
				break;
			case 25:
				styleSheet.writeOptional(parser, props.getAttributeStorage());
				break;
			default:
				r.skipElement();
			}
		}
	}

	public final void readListsBlock(WordDocumentParser parser) throws Exception
	{
		XmlTokenReader r = parser.getNumbering();
		// When the environment ignores numbering, the whole block is skipped unread.
		if (parser.getEnvironment().isNumberingIgnored()) {
			r.skipElement2();
			return;
		}

		while (r.containsChild("lists")) {
			switch (listKeywords.indexOf(r.getText())) {
			case 0:
				XmlTokenReader bulletReader = parser.getNumbering();
				int id = bulletReader.readIntOr("listPicBulletId", 0);
				// Picture bullets must arrive with ids 0, 1, 2 and so on, each matching the number
				// already stored; any other id throws.
				if (id != parser.getStyles().getRelationships().getPictureCount()) {
					throw new IllegalStateException("Picture bullet ids out of sequence are not yet supported.");
				}

				while (bulletReader.containsChild("listPicBullet")) {
					switch (listKeywords.indexOf(bulletReader.getText())) {
					case 3:
						if (this.picBulletSource == null) {
							bulletReader.skipElement();
						} else {
							// Each run the source collects is cast to DrawingShape and added as a
							// picture bullet.
							for (DrawingElement shape : this.picBulletSource.collectRuns(parser)) {
								parser.getStyles().getRelationships().addPictureBullet((DrawingShape) shape);
							}
						}
						break;
					default:
						bulletReader.skipElement();
					}
				}
				break;
			case 1:
				readListDefinition(parser);
				break;
			case 2:
				readListOverrides(parser);
				break;
			default:
				r.skipElement();
			}
		}
	}
}
