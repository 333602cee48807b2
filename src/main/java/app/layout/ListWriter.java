/*
 * Builds list numbering for one paragraph at a time from its StyleProperties2. writeNumbering
 * reads the numbering type and an ErrorContext record, decides whether the paragraph continues
 * listTable or needs a new list, and then fills that level's ParagraphProperties6 with label, font
 * and indents. formatLabel, listType and levelIndex are stateless helpers for that work. listOpen,
 * listTable and currentTable carry state from one call to the next, so paragraphs must be passed
 * in document order.
 */
package app.layout;

import app.core.FontUtils;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;

public final class ListWriter
{
	public Document3 owner;

	public ListDefinition currentTable;

	public ListInstance listTable;

	public boolean listOpen;

	public ListWriter(Document3 doc)
	{
		this.owner = doc;
	}

	/**
	 * Creates a list number string using the format specified in the given
	 * list.
	 */
	public static String formatLabel(ErrorContext record, int listType)
	{
		String result = null;

		TextStyleHeader header = record.header;

		char indentSym;

		if (listType == 11)
		{
			// For type 11 the label is one character: the low byte of the first salt entry, passed
			// through mapToPrivateUse. A NUL is appended unless the low byte of versionMajor is
			// 0xff.
			indentSym = FontUtils.mapToPrivateUse((char) (record.salt[0] & 0xff));

			if ((header.versionMajor & 0xff) == 0xff)
			{
				result = Text2.format("{0}", indentSym);
			}
			else
			{
				result = Text2.format("{0}\0", indentSym);
			}
			return result;
		}

		int level = levelIndex(listType);

		// Other types place the level as a raw character between two salt ranges set by
		// versionMinor and kind. For example, type 3 gives levelIndex 2, so char 2 sits between
		// the prefix and the suffix.
		String pre = StringEncoder.getUnicode().getStringRange(record.salt, 0, header.versionMinor & 0xff);
		String aft = StringEncoder.getUnicode().getStringRange(record.salt, header.versionMinor & 0xff,
				header.kind & 0xff);

		result = Text2.format("{0}{1}{2}", pre, (char) level, aft);

		return result;
	}

	/**
	 * Returns 0 for the bullet and outline formats, 1 otherwise.
	 */
	public static int listType(int objectType)
	{
		if (objectType != 10 && objectType != 11)
		{
			return 1;
		}

		return 0;
	}

	/**
	 * Returns the list level for the given format.
	 */
	public static int levelIndex(int objectType)
	{
		// Type 4 gives level 3, and types 10 and 11 both give level 0.
		if (objectType != 11 && objectType != 10)
		{
			return objectType - 1;
		}

		return 0;
	}

	/**
	 * Writes formatting properties for list numbering.
	 */
	public void writeNumbering(StyleProperties2 props)
	{
		Object numbering = props.getLocal(1642);

		if (numbering != null)
		{
			int listType = (Integer) numbering;

			// Type 12 sets two fixed values and returns without touching any list state.
			if (listType == 12)
			{
				props.setLocal(1120, 0);
				props.setLocal(1110, 12);

				return;
			}

			ErrorContext record = (ErrorContext) props.getLocal(1641);

			if (record != null)
			{
				ParagraphProperties6 cell;

				boolean canNest = true;

				ListInstance list = listTable;

				// The current list is reused only if no unnumbered paragraph came since, its
				// outline level matches this type, and, for types 10 and 11, the level's font code
				// and label equal what this record would produce and forceNewList is unset.
				if (!listOpen && list != null)
				{
					canNest = false;

					if (list.resolveList().getOutlineLevel() != listType(listType))
					{
						canNest = true;
					}
					else
					{
						if (listType(listType) == 0)
						{
							int level = levelIndex(listType);

							int indent = (listType == 11) ? 23 : record.header.versionMajor & 0xff;

							if (listType == 11)
							{
								cell = listTable.getOverrides().get(0).getLevelData();
							}
							else
							{
								cell = listTable.resolveList().getProperties().get(level);
							}

							// A new list is needed when the level format differs.
							if (cell.getFontCode() != indent //
									|| !Text2.equalsNullSafe(cell.getFontName(), formatLabel(record, listType))
									|| record.forceNewList)
							{
								canNest = true;
							}
						}
					}
				}

				if (canNest)
				{
					// Clearing listOpen lets the following numbered paragraphs continue this new
					// list.
					listOpen = false;

					if (listType == 11)
					{
						// All type 11 lists share one ListDefinition, created on first use with
						// font code 23 and label "*". Each new list gets its own ListInstance and
						// level override. Other types ask the relationships for a list: 1 below
						// type 10, 0 otherwise.
						if (currentTable == null)
						{
							// Create for the first time as needed.
							currentTable = new ListDefinition(owner, //
									owner.getRelationships().nextOverrideId(), 0, 0);
							owner.getRelationships().addLevelOverride(currentTable);

							cell = currentTable.getProperties().get(0);
							cell.setFontCode(23);
							cell.setFontName("*");
							cell.setLineSpacing(0);
						}

						list = new ListInstance(currentTable, owner.getRelationships().nextLevelId());
						owner.getRelationships().addList(list);

						ListLevelProps levelOverride = new ListLevelProps(owner, 0);
						list.getOverrides().add(levelOverride);

						levelOverride.hasFormat = true;
					}
					else
					{
						list = owner.getRelationships().createList(listType < 10 ? 1 : 0);
					}
					listTable = list;
				}

				TextStyleHeader a = record.header;

				int level = levelIndex(listType);

				if (listType == 11)
				{
					cell = listTable.getOverrides().get(0).getLevelData();
				}
				else
				{
					cell = listTable.resolveList().getProperties().get(level);
				}

				cell.setFontCode(listType == 11 ? 23
						: a.versionMajor & 0xff);

				String fontName = owner.getAttributes().getFontNameAt(record.header.lengthA);

				cell.getAttributeStorage().setLocal(230, app.layout.StringEncoder.fromName(fontName));
				cell.getAttributeStorage().setLocal(240, app.layout.StringEncoder.fromName(fontName));

				// With flagBit2 the label is prefixed by the previous level's label, which
				// defaults to its level character when empty. At level 2, for example, an empty
				// level 1 becomes char 1, and this label is char 1 followed by formatLabel's
				// result.
				if (record.header.flagBit2 && level > 0)
				{
					ItemList items = listTable.resolveList().getProperties();
					ParagraphProperties6 same = items.get(level - 1);
					if (!StringUtils.hasText(same.getFontName()))
					{
						same.setFontName(Text2.format("{0}", (char) (level - 1)));
						same.setLineSpacing(record.header.lengthC);
					}
					cell.setFontName(Text2.format("{0}{1}", same.getFontName(), formatLabel(record, listType)));
				}
				else
				{
					cell.setFontName(formatLabel(record, listType));
				}

				cell.setLineSpacing(a.lengthC);

				cell.setSuppressLineNumbers(true);
				cell.setIndentHanging(a.lengthE);
				cell.setIndentRight(a.lengthD);

				// Type 11 moves the paragraph's own 1160 value onto the level and removes 1160 and
				// 1170 from the paragraph. Other types indent by lengthD per level, so lengthD 360
				// at level 1 gives 720.
				if (listType == 11)
				{
					// Move the paragraph indent to the list level.

					cell.getLineFormat().setLocal(1160,
							props.getLocal(1160));
					props.removeKey(1160);
					props.removeKey(1170);
				}
				else
				{
					cell.getLineFormat().setLocal(1160, a.lengthD
							* (level + 1));
				}

				if (a.flagBit3)
				{
					cell.getLineFormat().setLocal(1170, 0 - a.lengthD);
				}

				// list is the same object as listTable here, whether it was reused or newly
				// created.
				props.setCounter(list.getListIndex());
				props.setMarker(levelIndex(listType));
			}
		}
		else
		{
			// A paragraph without numbering marks the list as interrupted, so the next numbered
			// paragraph starts a new list.
			listOpen = true;
		}
	}
}
