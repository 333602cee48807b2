/*
 * Emits the RTF list table and list override table from the document model's list collection
 * through the context's char map. writeListTable stores the context and writes any picture
 * bullets. It then writes each list definition, using writeListLevel for every level, and finally
 * one override entry per list instance. writeListLevel reads the context field, so it depends on
 * writeListTable having set it first. Every group opened here is closed before the method moves
 * on, which keeps the nesting of the output balanced.
 */
package app.layout;

import app.core.ShortConverter;

/**
 * Writes the {@code \*\listtable} and {@code \*\listoverridetable} groups of the RTF header.
 */
public final class ListTableWriter {
	/**
	 * Outline level of the list definition being written; writeListTable overwrites it for each
	 * list.
	 */
	public int type;
	/**
	 * Assigned at the start of writeListTable and read by writeListLevel.
	 */
	public ReaderContext context;

	/**
	 * Writes one \listlevel group in this order: number format, justification, start value,
	 * optional legacy fields, level text with placeholder positions, follow and flag values, run
	 * properties, paragraph style, paragraph properties and picture index.
	 */
	public final void writeListLevel(ParagraphProperties6 level, int templateId, boolean isOld) throws Exception {
		context.getCharMap().openNamedGroup("\\listlevel");

		// The same value is written as both \levelnfc and \levelnfcn, and the next value likewise
		// as \leveljc and \leveljcn.
		int numberFormat = level.getFontCode();
		context.getCharMap().writeControlText("\\levelnfc", numberFormat);
		context.getCharMap().writeControlText("\\levelnfcn", numberFormat);

		int alignment = level.getSpaceBefore();
		context.getCharMap().writeControlText("\\leveljc", alignment);
		context.getCharMap().writeControlText("\\leveljcn", alignment);

		context.getCharMap().writeControlText("\\levelstartat", level.getLineSpacing());

		// The legacy fields \levelold, \levelprev, \levelprevspace, \levelindent and \levelspace
		// are written only when this flag is set.
		if (level.isSuppressLineNumbers()) {
			context.getCharMap().writeBoolField("\\levelold", true);
			context.getCharMap().writeBoolField("\\levelprev", level.isBidi());
			context.getCharMap().writeBoolField("\\levelprevspace", level.isContextualSpacing());

			context.getCharMap().writeControlText("\\levelindent", level.getIndentRight());
			context.getCharMap().writeControlText("\\levelspace", level.getIndentHanging());
		}

		context.getCharMap().openNamedGroup("\\leveltext");

		// Only list definitions whose outline level is 2, and override levels of such lists, pass
		// isOld as true.
		if (isOld)
			context.getCharMap().writeControlText("\\leveltemplateid", templateId);

		String text = level.getFontName();

		// Positions (1-based) of the level placeholders in the level text.
		StringBuilder slNumbers = new StringBuilder();
		StringBuilder slText = new StringBuilder();

		int nLength = text.length();
		// The text is preceded by its length as one character; for example, a three-character text
		// becomes the character with code 3 followed by the three characters.
		slText.append(ShortConverter.toChar(nLength));	// First the length

		for (int i = 0; i < nLength; i++) {
			char cNow = text.charAt(i);
			slText.append(cNow);

			// Positions are 1-based: a level character at index 0 records position 1, and one at
			// index 2 records position 3.
			if (ParagraphProperties6.isLevelChar(cNow))
				slNumbers.append((char) (i+1));
		}

		context.getCharMap().writeText(slText.toString(), 1);
		context.getCharMap().endControl();
		context.getCharMap().closeGroup();

		context.getCharMap().openNamedGroup("\\levelnumbers");
		// Each recorded position is written as a hex character inside the \levelnumbers group.
		for (int i = 0; i < slNumbers.length(); i++) {
			char ch = slNumbers.charAt(i);
			context.getCharMap().writeHexChar(ch);
		}
		context.getCharMap().endControl();
		context.getCharMap().closeGroup();
		
		// General
		context.getCharMap().writeControlText("\\levelfollow", level.getIndentLeft());
		
		context.getCharMap().writeBoolFlag("\\levellegal", level.isKeepWithNext());
		context.getCharMap().writeBoolFlag("\\levelnorestart", level.isNotLastLevel());
		context.getStyleMap().writeRunProperties(level.getAttributeStorage(), false);

		// A style id of 4095 skips the \s control.
		if (level.getStyleId() != 4095) {
			// Paragraph style of the level.
			context.getCharMap().writeControlText("\\s", level.getStyleId());
		}

		// Paragraph properties of this level.
		context.getTableState().writeParagraph(level.getLineFormat(), false, true);

		// \levelpicture is written only when the level has a style definition.
		if (level.hasStyleDefinition())
			context.getCharMap().writeControlText("\\levelpicture", level.getStyleIndex());

		context.getCharMap().closeGroup();

		context.getCharMap().newline();
	}

	public final void writeListTable(ReaderContext context) throws Exception {
		this.context = context;

		// When the collection count is zero, nothing is written, not even an empty list table.
		if (context.getDocumentModel().getRelationships().getCount() == 0) return;

		this.context.getCharMap().openNamedGroup("\\*\\listtable");

		ListCollection lists = this.context.getDocumentModel().getRelationships();

		// First write the picture bullets in their own group.
		if (lists.getPictureCount() != 0) {

			// Picture bullets go into their own \*\listpicture group inside the list table, ahead
			// of every list definition.
			this.context.getCharMap().openNamedGroup("\\*\\listpicture");
			for (int i = 0; i < lists.getPictureCount(); i++) {
				DrawingShape picture = lists.getPictureBullet(i);
				this.context.getFieldStateHolder().writeShapePicture(picture);
			}
			this.context.getCharMap().closeGroup();
			this.context.getCharMap().newline();
		}

		// Write the list definitions
		lists = this.context.getDocumentModel().getRelationships();

		for (int i = 0; i < lists.getLevelCount(); i++) {
			ListDefinition list = lists.getLevel(i);

			// List Header
			this.context.getCharMap().openNamedGroup("\\list");
			this.context.getCharMap().writeControlText("\\listtemplateid", list.getPriority());


			type = list.getOutlineLevel();
			ItemList levels = list.getEffectiveProperties();
			int count = levels.getCount();
			// Types 0 and 1 get \listsimple only when there is exactly one level; any other type
			// gets \listhybrid whatever the count.
			if (type == 0 || type == 1) {
				if (count == 1)
					this.context.getCharMap().writeIfValid("\\listsimple");
			} else
				this.context.getCharMap().writeIfValid("\\listhybrid");

			// The level index doubles as the template id, and it is only written when the outline
			// level is 2.
			for (int nLevel = 0; nLevel < levels.getCount(); nLevel++)
				writeListLevel(levels.get(nLevel), nLevel, list.getOutlineLevel() == 2);


			this.context.getCharMap().writeFieldSemi("\\listname", list.getName());
			this.context.getCharMap().writeControlText("\\listid", list.getSortKey());

			// A list with its own linked style writes the style's name; a list linked elsewhere
			// writes the sort key of the list that the linked style resolves to.
			if (list.isOwnLinkedStyle()) {
				this.context.getCharMap().writeFieldSemi("\\*\\liststylename", list.findLinkedCharStyle().getName());
			} else if (list.isLinkedElsewhere()) {
				int id = list.findLinkedCharStyle().getListDefinition().resolveList().getSortKey();
				this.context.getCharMap().writeControlText("\\liststyleid", id);
			}

			this.context.getCharMap().writeBoolFlag("\\listrestarthdn", list.isDirty());


			this.context.getCharMap().closeGroup();
			this.context.getCharMap().newline();
			// End list definition
		}

		// Write List Overrides
		this.context.getCharMap().closeGroup();
		this.context.getCharMap().newline();
		// The \listtable group was closed just above, so the override table is written as a
		// separate group after it.
		this.context.getCharMap().openNamedGroup("\\*\\listoverridetable");
		lists = this.context.getDocumentModel().getRelationships();
		// One \listoverride group per list instance; its \listid is the instance's reference id.
		for (int i = 0; i < lists.getCount(); i++) {
			this.context.getCharMap().openNamedGroup("\\listoverride");
			ListInstance instance = lists.getListByIndex(i);

			this.context.getCharMap().writeControlText("\\listid", instance.getRefId());

			this.context.getCharMap().writeControlText("\\listoverridecount", instance.getOverrides().getCount());

			// List override numbers are 1-based.
			this.context.getCharMap().writeControlText("\\ls", i+1);

			for (ListLevelProps level : instance.getOverrides()) {
				// Write the override settings for the list level instance.
				this.context.getCharMap().openNamedGroup("\\lfolevel");
				// With a start override but no format override, the start value is written here;
				// with a format override, the nested \listlevel written below carries its own
				// start value instead.
				if (level.hasStart) {
					this.context.getCharMap().writeIfValid("\\listoverridestartat");
					if (!level.hasFormat)
						this.context.getCharMap().writeControlText("\\levelstartat", level.level);
				}

				if (level.hasFormat) {
					this.context.getCharMap().writeControlText("\\listoverrideformat", 9);
					// An override level passes its own level count as the template id, and isOld
					// is taken from the list that the instance resolves to.
					writeListLevel(level.getLevelData(), level.getLevelData().getLevelCount(), instance.resolveList().getOutlineLevel() == 2);
				}

				this.context.getCharMap().closeGroup();
			}
			this.context.getCharMap().closeGroup();
		}
		this.context.getCharMap().closeGroup();
		this.context.getCharMap().newline();
	}
}
