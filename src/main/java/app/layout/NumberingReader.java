/*
 * Reads the numbering part of a word-processing document. readNumbering walks the root and hands
 * each abstractNum to readAbstractNum and each num to readNum, and gathers picture bullets itself.
 * readAbstractNum stores each ListDefinition in the parser's style map under its abstractNumId,
 * which readNum looks up to link a ListInstance to its definition, so a definition is found only
 * if its abstractNum was read first. Level elements pass through readLevelOverride and
 * readLevelProperties, which fill ParagraphProperties6 objects.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.ArrayList;

public final class NumberingReader
{
	/**
	 * Reads the pPr children of each level.
	 */
	public TrackChangesHandler styleSheet;
	/**
	 * Reads the rPr children of each level.
	 */
	public RunPropertiesConverter shapeHandler;
	/**
	 * Collects the shapes of pict elements inside numPicBullet; when null, those pict elements are
	 * skipped.
	 */
	public RunCollector fieldHandler;

	/**
	 * Positions in this map are the case labels of every switch in this class, so inserting or
	 * reordering a name changes what those labels mean; new names go at the end.
	 */
	public static final StringIndexMap NUMBERING_TAGS = new StringIndexMap(
			// 0-6
			"numPicBullet", // 0
			"abstractNum", // 1
			"num", // 2
			"numIdMacAtCleanup", // 3
			"pict", // 4
			"AlternateContent", // 5
			"drawing", // 6

			// 7-14
			"abstractNumId", // 7
			"restartNumberingAfterBreak", // 8
			"nsid", // 9
			"multiLevelType", // 10
			"tmpl", // 11
			"name", // 12
			"styleLink", // 13
			"numStyleLink", // 14

			// 15-18
			"lvl", // 15
			"tplc", // 16
			"tentative", // 17
			"start", // 18

			// 19-22
			"numFmt", // 19
			"lvlRestart", // 20
			"pStyle", // 21
			"isLgl", // 22

			// 23-29
			"suff", // 23
			"lvlText", // 24
			"lvlPicBulletId", // 25
			"legacy", // 26
			"lvlJc", // 27
			"pPr", // 28
			"rPr", // 29

			// 30-33
			"val", // 30
			"null", // 31
			"legacySpace", // 32
			"legacyIndent", // 33

			// 34-36
			"Choice", // 34
			"Fallback", // 35
			"Requires", // 36

			// 37, 38
			"lvlOverride",
			"startOverride"
	);

	public NumberingReader(TrackChangesHandler styleSheet, RunPropertiesConverter shapeHandler,
			RunCollector fieldHandler)
	{
		this.styleSheet = styleSheet;
		this.shapeHandler = shapeHandler;
		this.fieldHandler = fieldHandler;
	}

	/**
	 * Builds one ListInstance from a num element, links it to its abstract definition, gathers one
	 * ListLevelProps per lvlOverride and registers the instance with the document's relationships.
	 */
	public final void readNum(DocumentParser parser) throws Exception
	{
		XmlTokenReader reader = parser.getNumbering();
		Document3 doc = parser.getStyles();

		// the numbering id used in reference from paragraph properties
		int numId = reader.readIntOr("numId", 0);

		ListInstance list = new ListInstance(doc, numId);

		while (reader.containsChild("num"))
		{
			switch (NUMBERING_TAGS.indexOf(reader.getText()))
			{
				// reference to the abstract numbering definition
				case 7: // "abstractNumId"
					// A definition not in the style map leaves the instance without a reference id
					// instead of failing.
					ListDefinition style = CacheUtil.get(parser.getStyleMap(),
							reader.readIntAttribute());
					if (style != null)
						list.setRefId(style.getSortKey());
					break;

				case 37: // "lvlOverride"
					int ilvl = reader.readIntOr("ilvl", 0);
					ListLevelProps listLevelProps = new ListLevelProps(doc,
							ilvl);
					// Each override starts with neither a start nor a format; each flag is set
					// only when its child element appears.
					listLevelProps.hasStart = false;
					listLevelProps.hasFormat = false;
					while (reader.containsChild("lvlOverride"))
					{
						switch (NUMBERING_TAGS.indexOf(reader.getText()))
						{
							case 38: // "startOverride"

								listLevelProps.hasStart = true;
								listLevelProps.level = reader.readIntAttribute();

								break;

							case 15: // "lvl"

								listLevelProps.hasFormat = true;
								// A full lvl inside the override is read into the override's own
								// level data.
								readLevelOverride(
										listLevelProps.getLevelData(),
										parser);
								break;
							default:
								reader.skipElement();
								break;
						}
					}

					list.getOverrides().add(listLevelProps);
					break;
				default:
					reader.skipElement();
					break;
			}
		}

		// Stops at the first override carrying a start.
		boolean hasOverrideLevels = false;
		for (ListLevelProps overrideLevel : list.getOverrides())
		{
			if (overrideLevel.hasStart)
			{
				hasOverrideLevels = true;
				break;
			}
		}

		if (hasOverrideLevels)
		{
			// in case when at least one overrided level
			// has start but others don't we should set
			// for overrided levels which havn't start start equal zero.
			for (ListLevelProps overrideLevel : list.getOverrides())
			{
				// For example, with overrides for levels 0 and 2 where only level 2 has
				// startOverride 5, level 0 here gets start 0 and is flagged, while level 2 keeps
				// 5.
				if (!overrideLevel.hasStart)
				{
					overrideLevel.level = 0;
					overrideLevel.hasStart = true;
				}
			}
		}

		doc.getRelationships().addList(list);
	}

	/**
	 * Reads the attributes of abstractNum, then its children, creating the ListDefinition on the
	 * first lvl with the nsid, multiLevelType and tmpl read up to that point; a definition already
	 * registered with the same nsid is reused instead.
	 */
	public final void readAbstractNum(DocumentParser parser) throws Exception
	{
		XmlTokenReader reader = parser.getNumbering();
		Document3 doc = parser.getStyles();

		// the numbering id used in reference from w:num element
		int abstractNumId = 0;
		ListDefinition list = null;
		boolean overrideStart = false;

		while (reader.hasDeclaredAttributes())
		{
			switch (NUMBERING_TAGS.indexOf(reader.getText()))
			{
				// The boolean is kept until the end and applied through setDirty.
				case 8: // "restartNumberingAfterBreak"
					parser.getBuilderFactory().fix();
					overrideStart = reader.readBoolean();
					break;
				case 7: // "abstractNumId"
					abstractNumId = reader.readIntValue();

					// The early return leaves the first definition with id zero in place and skips
					// all children.
					if (abstractNumId == 0)
					{
						// don't redefine list with zero id
						if (parser.getStyleMap().containsKey(abstractNumId))
							return;
					}

					break;
				default:
					break;
			}
		}

		// Set only when an nsid is read; otherwise the definition later gets its sort key from
		// nextOverrideId.
		boolean isIdReadFromNum = false;
		int templateCode = 0;

		int levelsCount = 0;
		// Used when no multiLevelType precedes the first lvl, because the definition takes the
		// value current at creation.
		int multiLevelType = 2;
		int templateId = 0;
		String listName = null;
		String providerId = null;

		while (reader.containsChild("abstractNum"))
		{
			switch (NUMBERING_TAGS.indexOf(reader.getText()))
			{
				case 9: // "nsid"
					templateId = ShapeIds
							.parseHexTail(reader.findAttribute("val", null));
					isIdReadFromNum = true;
					break;
				case 10: // "multiLevelType"
					multiLevelType = TabAndAlignCodes
							.findNumberingType(reader.findAttribute("val", null));
					break;
				case 11: // "tmpl"
					templateCode = ShapeIds
							.parseHexTail(reader.findAttribute("val", null));
					break;
				case 12: // "name"
					listName = reader.findAttribute("val", null);
					break;
				case 13: // "styleLink"
					providerId = reader.findAttribute("val", null);
					break;
				// styleLink and numStyleLink share providerId, so whichever appears later wins.
				case 14: // "numStyleLink"
					providerId = reader.findAttribute("val", null);
					break;

				// Children read after the first lvl no longer change the definition's id, type,
				// template or name, since these are passed only when it is created.
				case 15: // "lvl"
					if (list == null)
					{
						list = new ListDefinition(doc, templateId,
								multiLevelType, templateCode);
						list.setName(listName);
					}
					int level = reader.readIntOr("ilvl", 0);

					// levels above the first are ignored for this list type
					if (multiLevelType == 0 && level > 0)
					{
						break;
					}

					// An ilvl of -1 after other levels resets level 0's font code to 255, empties
					// its level text, clears its line format and skips the element; a first -1 is
					// read as level 0.
					if (level == -1 && levelsCount > 0)
					{
						list.getProperties().get(0).setFontCode(255);
						list.getProperties().get(0).setFontNameOrIgnore("");
						list.getProperties().get(0).getLineFormat().clear();
						parser.getNumbering().skipElement();

					}
					else
					{
						if (level == -1)
						{
							level = 0;
						}

						readLevelOverride(list.getProperties().get(level), parser);
					}
					levelsCount++;

					break;
				default:
					reader.skipElement();
					break;
			}
		}

		// When an earlier definition has the same nsid, this abstractNumId is mapped to it and
		// nothing new is added, so num elements referring to either id share one definition.
		ListDefinition existingList = doc.getRelationships()
				.findLevel(templateId);

		if (existingList != null)
		{
			parser.getStyleMap().put(abstractNumId, existingList);
			return;
		}

		// An abstractNum without any lvl still gets a definition so num elements can refer to it.
		if (list == null)
		{
			list = new ListDefinition(doc, templateId, multiLevelType, templateCode);
			list.setName(listName);
		}

		if (!isIdReadFromNum)
		{
			list.setSortKey(doc.getRelationships().nextOverrideId());
		}

		if (providerId != null)
			list.setStyleId(parser.computeIndex(providerId, 12));

		list.setDirty(overrideStart);

		doc.getRelationships().addLevelOverride(list);

		// This entry is what readNum and the zero-id check above find later.
		parser.getStyleMap().put(abstractNumId, list);
	}

	/**
	 * Returns without reading when the environment ignores numbering or the numbering part cannot
	 * be opened; popContext at the end is reached only when the part was opened.
	 */
	public final void readNumbering(DocumentParser parser) throws Exception
	{
		if (parser.getEnvironment().isNumberingIgnored())
		{
			return;
		}

		XmlCursor numbering = parser
				.openPart(parser.getStylesCache().numbering());

		if (numbering == null)
		{
			return;
		}

		while (numbering.containsChild("numbering"))
		{
			switch (NUMBERING_TAGS.indexOf(numbering.getText()))
			{
				case 0: // "numPicBullet"
				{
					// Picture bullet ids are appended in document order; readLevelProperties turns
					// a lvlPicBulletId into its position in this list.
					int pictId = parser.getNumbering().readIntOr("numPicBulletId",
							0);
					ListUtils.addAndGetIndex(parser.getIds(), pictId);

					XmlTokenReader elemReader = parser.getNumbering();
					String tagName = elemReader.getText();
					ArrayList<DrawingElement> listVmlShapes = new ArrayList<DrawingElement>();

					// Shapes from pict, AlternateContent and drawing children are gathered first
					// and registered as picture bullets once the element ends.
					while (elemReader.containsChild(tagName))
					{
						switch (NUMBERING_TAGS.indexOf(elemReader.getText()))
						{
							case 4: // "pict"
							{
								RunCollector collector = fieldHandler;

								if (collector == null)
								{
									elemReader.skipElement();
									break;
								}

								ListUtils.addAllItems(listVmlShapes, collector.collectRuns(parser));

								break;
							}
							case 5: // "AlternateContent"
							{
								// A temporary container takes the run content read between
								// switchNode and closeNode, so the shapes it produces can be
								// picked out.
								DocumentElement vmlShape = new DocumentElement(
										parser.getStyles());

								parser.switchNode(vmlShape);

								ServiceLocator.getLayoutContext().readRunElement(parser,
										new TextProperties2());

								parser.closeNode(8);

								// move the shapes read into the container to the list
								for (Node5 item : (NodeCollection<Node5>) vmlShape
										.getChildIterator())
								{
									// Only DrawingShape children are moved to the list; the rest
									// goes away with the container removed below.
									if (item instanceof DrawingShape)
									{
										item.removeFromParent();
										ListUtils.addAndGetIndex(listVmlShapes, (DrawingShape) item);
									}
								}

								vmlShape.removeFromParent();

								break;
							}
							case 6: // "drawing"
							{
								new TextProperties2();
								DrawingElement drawing = parser.getResult();
								drawing.setContent(new TextProperties2());
								ListUtils.addAndGetIndex(listVmlShapes, drawing);

								break;
							}
							default:
								elemReader.skipElement();
								break;
						}
					}

					for (DrawingElement shape : listVmlShapes)
					{
						// Registers shapes in the order they were collected.
						parser.getStyles().getRelationships().addPictureBullet((DrawingShape) shape);
					}

					break;
				}
				case 1: // "abstractNum"
					readAbstractNum(parser);
					break;
				case 2: // "num"
					readNum(parser);
					break;
				case 3: // "numIdMacAtCleanup"
					// A missing val gives 0.
					parser.getStyles().getRelationships()
							.setTag(numbering.readIntOr("val", 0));
					break;
				default:
					numbering.skipElement();
					break;
			}
		}

		parser.popContext();
	}

	/**
	 * Reads an AlternateContent inside a level: a Choice whose Requires attribute is accepted, or
	 * else the Fallback, is read into the same props through readLevelProperties.
	 */
	public final void readAlternateContent(ParagraphProperties6 props,
			DocumentParser parser) throws Exception
	{
		XmlTokenReader reader = parser.getNumbering();

		boolean wasSelected = false;

		while (reader.containsChild("AlternateContent"))
		{

			switch (NUMBERING_TAGS.indexOf(reader.getText()))
			{
				case 34: // "Choice";

					XmlTokenReader choiceReader = parser.getNumbering();

					while (true)
					{
						// Reset for each Choice, so a Fallback is read only when the latest Choice
						// was not taken.
						wasSelected = false;

						while (choiceReader.hasDeclaredAttributes())
						{
							switch (NUMBERING_TAGS.indexOf(choiceReader.getText()))
							{
								case 36: // "Requires"

									String requiresStr = choiceReader.getPrefix();

									// the last Requires attribute decides whether the Choice is taken
									wasSelected = StringUtils.hasText(requiresStr)
											&& AbstractRunReader
													.isSkippable(choiceReader
															.getAttribute(requiresStr));
									break;
								default:

									// Attributes other than Requires are reported with their name
									// and otherwise ignored.
									choiceReader.reportEvent(
											16777216,
											9,
											choiceReader.getText());

									break;
							}
						}

						// Moves past the attributes to the Choice's content before it is read or
						// skipped.
						choiceReader.hasNextToken();

						if (wasSelected)
						{
							readLevelProperties(props, parser);
						}
						else
						{
							choiceReader.skipElement();
						}

						// The enclosing loop always ends after one pass.
						break;
					}

					break;
				case 35: // "Fallback"
					if (!wasSelected)
					{
						readLevelProperties(props, parser);
					}
					else
					{
						reader.skipElement2();
					}

					break;
				default:
					reader.reportError(
							16777216,
							9,
							reader.getText());

					break;
			}

		}
	}

	/**
	 * Reads the children of whichever element the reader is on, so it serves both lvl and a
	 * selected Choice or Fallback, writing each known child into props.
	 */
	public final void readLevelProperties(ParagraphProperties6 props,
			DocumentParser parser) throws Exception
	{
		XmlTokenReader reader = parser.getNumbering();
		ParseState state = parser.getBuilderFactory();

		String tagName = reader.getText();
		while (reader.containsChild(tagName))
		{
			switch (NUMBERING_TAGS.indexOf(reader.getText()))
			{
				// <pPr>
				case 28:
					styleSheet.readParagraphProperties(parser, props.getLineFormat(),
							props.getAttributeStorage());

					break;

				// <rPr>
				case 29:
					shapeHandler.writeOptional(parser, props.getAttributeStorage());

					break;

				case 18: // "start"
					// The level start value is kept through setLineSpacing.
					int level = reader.readIntAttribute();

					props.setLineSpacing(level);
					break;

				case 19: // "numFmt"
					String numFmt = reader.findAttribute("val", null);
					props.setFontCode(EnumParser.parseNumberFormat(numFmt));

					// Only for this parsed format is the format attribute stored as well.
					if (props.getFontCode() == 65280)
					{
						props.setSymbolFont(reader.findAttribute("format", ""));
					}

					break;

				case 20: // "lvlRestart"
					// For example, a lvlRestart of 2 passes 1, and setLevelIfValid decides whether
					// it is kept.
					level = reader.readIntAttribute();
					// stored zero-based
					props.setLevelIfValid(level - 1);
					break;

				case 21: // "pStyle"
					int reference = parser.computeIndex(
							reader.findAttribute("val", null), 0xFFF);

					props.setStyleId(reference);
					break;

				case 22: // "isLgl"
					props.setKeepWithNext(reader.readBooleanValue());
					break;

				case 23: // "suff"
					props.setIndentLeft(TabAndAlignCodes.findTabLeader(reader.findAttribute("val", null)));
					break;

				case 24: // "lvlText"
					while (reader.hasDeclaredAttributes())
					{
						switch (NUMBERING_TAGS.indexOf(reader.getText()))
						{
							case 31: // "null" - no level text is displayed
								// A true null attribute stores an empty level text.
								if (reader.readBoolean())
									props.setFontNameOrIgnore("");
								break;
							case 30: // "val"
								String wsVal = reader.getPrefix();

								// level placeholders %1..%10 become characters 0..9
								for (int i = 0; i < 10; i++)
								{
									// For example, "%1.%2." becomes character 0, '.', character 1,
									// '.'.
									wsVal = wsVal.replace("%" + (i + 1),
											Character.toString((char) i));
								}

								props.setFontNameOrIgnore(wsVal);
								break;
							default:
								break;
						}
					}
					break;

				case 25: // "lvlPicBulletId"
					int pictureId = reader.readIntAttribute();
					props.setStyleIndex(pictureId);

					// map the picture bullet id to its position in the id list
					pictureId = parser.getIds().indexOf(
							props.getStyleIndex());

					// For example, if picture bullet ids 5 and 9 were read, an id of 9 becomes 1;
					// an id not in the list stays as read.
					if (pictureId >= 0)
					{
						props.setStyleIndex(pictureId);
					}

					break;

				case 27: // "lvlJc"
					String justify = reader.findAttribute("val", null);
					props.setSpaceBefore(TabAndAlignCodes
							.resolveJustify(justify, state));
					break;

				case 26: // "legacy"
					// Reads legacy, legacySpace and legacyIndent from the attributes of the legacy
					// element; the measures are converted with the parse state.
					while (reader.hasDeclaredAttributes())
					{
						switch (NUMBERING_TAGS.indexOf(reader.getText()))
						{
							case 26: // "legacy"
								props.setSuppressLineNumbers(reader.readBoolean());
								break;

							case 32: // "legacySpace"
								props.setIndentHanging(
										reader.readIntMeasure(state));
								break;

							case 33: // "legacyIndent"
								props.setIndentRight(reader.readIntMeasure(state));
								break;
							default:
								reader.getText();
								break;
						}
					}
					break;

				case 5: // "AlternateContent"

					readAlternateContent(props, parser);
					break;

				default:
					reader.skipElement();
					break;
			}
		}
	}

	/**
	 * Reads a lvl element: tentative goes to extraFlag, and the start is reset to 0 before the
	 * children are read, so a level without a start element keeps 0.
	 */
	public final void readLevelOverride(ParagraphProperties6 props,
			DocumentParser parser) throws Exception
	{
		XmlTokenReader reader = parser.getNumbering();

		boolean pageBreakBefore = false;

		while (reader.hasDeclaredAttributes())
		{
			switch (NUMBERING_TAGS.indexOf(reader.getText()))
			{
				case 16: // "tplc"
					ShapeIds.parseHexTail(reader.getPrefix());
					break;

				case 17: // "tentative"
					pageBreakBefore = reader.readBoolean();
					break;
				default:
					break;
			}
		}

		// Moves past the attributes to the level's children.
		reader.hasNextToken();
		props.extraFlag = pageBreakBefore;
		props.setLineSpacing(0);

		readLevelProperties(props, parser);
	}
}
