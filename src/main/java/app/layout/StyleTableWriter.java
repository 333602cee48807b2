/*
 * Serializes a StyleCollection into a binary style sheet. The sheet starts with a size-prefixed
 * header holding counts, default font indices, one flag word per entry, and the default paragraph
 * and character property blocks. One definition then follows per style index, empty indices
 * included. writeStyleSheet drives everything and stores the output writer that
 * writeParagraphProps and writeCharProps use. Size fields are written as zero placeholders, their
 * positions are remembered and they are patched after the data; alignWord keeps each definition an
 * even number of bytes.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.MathUtil;
import app.core.OutputPosition;

/**
 * Writes the style table definition, and related structures.
 */
public final class StyleTableWriter
{
    /**
     * Null until writeStyleSheet assigns it, so the two write helpers need that call to have
     * happened first.
     */
    public BinaryWriter output;
    public FontTable3 fontTable;
    public ThemeStyles charset;
    public StringTable idMap;
    public StyleCollection document;
    /**
     * The same sharedState and context instances are passed to every encoder call made by this
     * writer.
     */
    public LayoutFlags sharedState = new LayoutFlags();
    public RunProperties2 context = new RunProperties2();
    public PropertyWriter listWriter;
    public RecordEncoder runWriter;
    public SheetSerializer paragraphWriter;

    public StyleTableWriter(LayoutContext layoutContext, StyleCollection document)
        throws Exception
    {
        // The layout context's page context serves as the font table, its list format as the
        // charset for font-name resolution, and its section info as the author index map.
        this.fontTable = layoutContext.pageContext;
        this.charset = layoutContext.listFormat;
        this.idMap = layoutContext.sectionInfo;
        this.document = document;
        this.listWriter = new PropertyWriter(layoutContext);
        this.runWriter = new RecordEncoder(layoutContext);
        this.paragraphWriter = new SheetSerializer(layoutContext);
    }

    public final void writeParagraphProps(TextProperties2 props)
        throws Exception
    {
        // Key 50 is removed from a detached clone, so the caller's properties keep it.
        TextProperties2 adjustedProps = (TextProperties2)props.cloneDetached();
        adjustedProps.removeKey(50);

        ByteArrayKey bytes = this.runWriter.createSection(adjustedProps, this.context, false);
        // The bytes are written with no length prefix, unlike the default paragraph block in the
        // header.
        this.output.writeBytes(bytes.getData());
    }

    public final void writeCharProps(StyleProperties2 props, boolean isStyle)
        throws Exception
    {
        // The isStyle flag is passed through to the encoder, and the bytes are again written
        // without a length prefix.
        ByteArrayKey bytes = this.listWriter.createContext(props, this.sharedState, isStyle);
        this.output.writeBytes(bytes.getData());
    }

    /**
     * Pads the data written since the start position to an even number of bytes.
     */
    public static void alignWord(OutputPosition stream, int startPosition)
        throws Exception
    {
        // Example: if startPosition is 100 and the position is 107, the length is 7, which is odd,
        // so the target becomes 108; the stream is extended with seek when shorter, and writeLong
        // is given that target.
        int length = (int)stream.getPosition() - startPosition;
        if (MathUtil.isOdd(length))
        {
            length = (int)stream.getPosition() + 1;
            if (stream.getLength() < length)
            {
                stream.seek(length);
            }
            stream.writeLong((long)length);
        }
    }

    public final int writeStyleSheet(BinaryWriter output)
        throws Exception
    {
        this.output = output;
        // styleCount is written into the header and also sets how many trailing empty entries
        // follow the last style.
        int styleCount = this.document.nextStyleId();

        // Size of the header; a placeholder is written now and patched once the header is complete.
        int styleSheetPos = (int)this.output.getSink().getPosition();
        // styleSheetPos marks this two-byte placeholder; startPos, just after it, is where counted
        // header bytes begin, so the patched size excludes the placeholder itself.
        this.output.writeShort((short)0);
        int startPos = (int)this.output.getSink().getPosition();

        {
            // The style count comes first, followed by fixed values written as they are.
            this.output.writeShort((short)styleCount);
            this.output.writeShort((short)18);
            this.output.writeShort((short)1);
            this.output.writeShort((short)267);
            this.output.writeShort((short)15);
            this.output.writeShort((short)7);
            TextProperties2 defaults = this.document.getParagraphDefaults();
            // Four font indices follow: the ASCII name twice, then the East Asian name, then the
            // HAnsi name, each resolved through charset and passed to fontTable.addOrFindFont.
            this.output.writeShort((short)this.fontTable.addOrFindFont(StringEncoder.
                resolveName(defaults.getAsciiFontName(), this.charset)));
            this.output.writeShort((short)this.fontTable.addOrFindFont(StringEncoder.
                resolveName(defaults.getAsciiFontName(), this.charset)));
            this.output.writeShort((short)this.fontTable.addOrFindFont(StringEncoder.
                resolveName(defaults.getEastAsiaFontName(), this.charset)));
            this.output.writeShort((short)this.fontTable.addOrFindFont(StringEncoder.
                resolveName(defaults.getHAnsiFontName(), this.charset)));
            this.output.writeShort((short)4);
        }

        {
            // Flags for each of the 267 entries; entries without settings of their own use the sheet's flags.
            PropertyDefaults2 defaultListOverride = this.document.getListOverrides();
            // Bits 0 to 3 hold the four booleans and the level starts at bit 4; for example,
            // visible and hidden with level 2 give 2 | 8 | 32 = 42.
            int lstfFlags = 0
                | (defaultListOverride.isSuppressed() ? 1 : 0)
                | (defaultListOverride.isVisible() ? 2 : 0)
                | (defaultListOverride.isAutoFormat() ? 4 : 0)
                | (defaultListOverride.isHidden() ? 8 : 0)
                | (defaultListOverride.getLevel() << 4);
            // Exactly 267 four-byte words (1068 bytes) are written, however many entries the
            // collection holds.
            for (int i = 0; i < 267; i++)
            {
                StyleDescriptor entry = defaultListOverride.getEntries().getById(i);
                int lstfPropMask;
                if (entry != null)
                {
                    // Example: a primary, locked entry with outline level 1 gives 0x1 | 0x8 | 0x10
                    // = 0x19.
                    lstfPropMask = 0
                        | (entry.isPrimary() ? 0x0001 : 0)
                        | (entry.isVisible() ? 0x0002 : 0)
                        | (entry.isEnabled() ? 0x0004 : 0)
                        | (entry.isLocked() ? 0x0008 : 0)
                        | (entry.getOutlineLevel() << 4);
                }
                else
                {
                    lstfPropMask = lstfFlags;
                }
                this.output.writeIntLE(lstfPropMask);
            }
        }

        // Default paragraph properties.
        {
            TextProperties2 paraProps = this.document.getParagraphDefaults();
            ByteArrayKey bytes = this.runWriter.createSection(paraProps, this.context, false);
            // Unlike the per-style blocks, both default blocks carry a four-byte length before
            // their bytes.
            this.output.writeIntLE(bytes.getData().length);
            this.output.writeBytes(bytes.getData());
        }

        // Default character properties.
        {
            // The isStyle flag for the default character block comes from the character defaults'
            // isEnabled.
            ByteArrayKey bytes = this.listWriter.createContext(this.document.getCharacterDefaults(),
                this.sharedState, this.document.getCharacterDefaults().isEnabled());
            this.output.writeIntLE(bytes.getData().length);
            this.output.writeBytes(bytes.getData());
        }

        // Patch the header size.
        int nameStart = (int)this.output.getSink().getPosition();
        {
            // Example: if startPos is 102 and the styles begin at 150, the header size written is
            // 48.
            this.output.getSink().writeLong(styleSheetPos);
            this.output.writeShort((short)(nameStart - startPos));
        }

        // Writing resumes at nameStart so that style definitions follow the header directly.
        this.output.getSink().writeLong(nameStart);

        int style = 0;

        // Styles are taken in collection order, and each one is placed at its own istd, so istd
        // values must rise for the padding to line up.
        for (int i = 0; i < this.document.getCount(); i++)
        {
            Style2 current = this.document.getStyleById(i);

            // Unused style indices get an empty entry.
            while (style < current.getIstd())
            {
                // Example: after istd 2 has been written, style is 3; a next istd of 6 writes
                // three empty two-byte entries, for 3, 4 and 5.
                this.output.writeShort((short)0);
                style++;
            }

            // Placeholder for the size of this style definition.
            int cbStdSizePosition = (int)this.output.getSink().getPosition();
            // stdStart is taken after this placeholder, so the stored length excludes these two
            // bytes.
            this.output.writeShort((short)0);

            int stdStart = (int)this.output.getSink().getPosition();

            {
                int MASTER_STYLE_INITIALIZED_FLAG = 0x2000;

                int MASTER_STYLE_DIRTY_FLAG = 0x4000;

                int sdfBaseStyle = current.getStyleKind();
                int masterStyleInitializedFlag = current.initialized
                    ? MASTER_STYLE_INITIALIZED_FLAG : 0;
                int masterStyleDirtyFlag = current.dirty
                    ? MASTER_STYLE_DIRTY_FLAG : 0;
                // The style kind is combined with bit 0x2000 when the style is initialized and bit
                // 0x4000 when it is dirty.
                int flag = sdfBaseStyle | masterStyleInitializedFlag | masterStyleDirtyFlag;
                this.output.writeShort((short)flag);
            }

            {
                // Shift binds tighter than OR: type 1 based on index 3 gives 1 | 0x30 = 0x31.
                int typeAndBase = current.getType() | current.getBasedOnIndex() << 4;
                this.output.writeShort((short)typeAndBase);
            }

            {
                int styleType = current.getType();
                int type;
                // Types 1 and 2 choose their code by hasSemiHiddenProps, type 3 keeps 3, type 4
                // becomes 1, and any other type throws.
                switch (styleType)
                {
                    case 1:
                        if (!current.hasSemiHiddenProps())
                            type = 2;
                        else
                            type = 3;
                        break;
                    case 2:
                        if (current.hasSemiHiddenProps())
                            type = 2;
                        else
                            type = 1;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 1;
                        break;
                    default:
                        throw new IllegalStateException("Unknown style type.");
                }

                // Example: type 2 with no semi-hidden properties and linked index 5 gives 1 | 0x50
                // = 0x51.
                type |= current.getLinkedIndex() << 4;

                this.output.writeShort((short)type);
            }

            // Placeholder, later patched with the size of the style definition.
            int upxSizePosition = (int)this.output.getSink().getPosition();
            this.output.writeShort((short)0);

            {
                int STD_QUICK_FORMAT_FLAG = 0x0001;
                int STD_LOCKED_FLAG = 0x0002;
                int STD_PERSONAL_REPLY_FLAG = 0x0004 | 0x0008;
                int STD_HIDDEN_FLAG = 0x0010;
                int STD_VISIBLE_IN_LISTS_FLAG = 0x0020;
                int STD_PERSONAL_COMPOSE_FLAG = 0x0040;
                int STD_SEMI_HIDDEN_FLAG = 0x0100;
                int STD_UNHIDE_WHEN_USED_FLAG = 0x0200;
                int STD_HIDDEN_BY_OTHER_FLAG = 0x0400;
                int STD_AUTO_REDEFINE_FLAG = 0x0800;
                int STD_CUSTOM_FLAG = 0x1000;

                int quickFormatFlag = current.isQuickFormat() ? STD_QUICK_FORMAT_FLAG : 0;
                int lockedFlag = current.isLocked() ? STD_LOCKED_FLAG : 0;
                // Personal reply sets two bits at once (0x4 and 0x8); the hidden bit comes from
                // isQFormat and the hidden-by-other bit from the hidden field.
                int personalReplyFlag = current.isPersonalReply() ? STD_PERSONAL_REPLY_FLAG : 0;
                int hiddenFlag = current.isQFormat() ? STD_HIDDEN_FLAG : 0;
                int visibleInListsFlag = current.isVisibleInLists() ? STD_VISIBLE_IN_LISTS_FLAG : 0;
                int personalComposeFlag = current.isPersonalCompose() ? STD_PERSONAL_COMPOSE_FLAG : 0;
                int semiHiddenFlag = current.isSemiHidden() ? STD_SEMI_HIDDEN_FLAG : 0;
                int unhideWhenUsedFlag = current.isUnhideWhenUsed() ? STD_UNHIDE_WHEN_USED_FLAG : 0;
                int hiddenByOtherFlag = current.hidden ? STD_HIDDEN_BY_OTHER_FLAG : 0;
                int autoRedefineFlag = current.isAutoRedefine() ? STD_AUTO_REDEFINE_FLAG : 0;
                int customFlag = current.isCustom() ? STD_CUSTOM_FLAG : 0;
                int flags = quickFormatFlag
                    | lockedFlag
                    | personalReplyFlag
                    | hiddenFlag
                    | visibleInListsFlag
                    | personalComposeFlag
                    | semiHiddenFlag
                    | unhideWhenUsedFlag
                    | hiddenByOtherFlag
                    | autoRedefineFlag
                    | customFlag;

                this.output.writeShort((short)flags);
            }
            {
                // A next index of 4095 means none.
                int stylePropertyMask;
                // Example: next index 7 on a style with semi-hidden properties gives 7 | 0x1000 =
                // 0x1007, while 4095 contributes 0.
                if (current.getNextIndex() == 4095)
                {
                    stylePropertyMask = 0;
                }
                else
                {
                    stylePropertyMask = current.getNextIndex();
                }
                if (current.hasSemiHiddenProps())
                {
                    stylePropertyMask |= 0x1000;
                }
                this.output.writeShort((short)stylePropertyMask);
            }
            {
                // The UI priority takes four bytes, unlike the two-byte fields around it.
                this.output.writeIntLE(current.getUiPriority());
            }

            // The list id goes above the low four bits, which stay 0.
            int stylePropertyMask = 0
                | (current.getListId() << 4);

            this.output.writeShort((short)stylePropertyMask);

            // Padding here keeps the name starting at an even offset from stdStart.
            alignWord(this.output.getSink(), stdStart);
            {
                String name = this.document.getStyleAliases(current, true);
                // Integer.MAX_VALUE is passed as the limit, so the name length is not capped here.
                BinaryStringIo.writeFixedString(name, Integer.MAX_VALUE, this.output, true,
                    true);
            }

            // Styles with semi-hidden properties are written from reset copies.
            StyleProperties2 parProps = current.getParaProps();
            if (current.hasSemiHiddenProps())
            {
                // Reset is applied to detached clones, so the style's own property sets remain
                // intact for the revision block below.
                parProps = (StyleProperties2)current.getParaProps().cloneDetached();
                parProps.reset();
            }
            TextProperties2 runProps = current.getRunProps();
            if (current.hasSemiHiddenProps())
            {
                runProps = (TextProperties2)current.getRunProps().cloneDetached();
                runProps.reset();
            }

            int styleType = current.getType();
            // Type 1 writes the paragraph-side set through writeCharProps and then the run-side
            // set; type 2 writes only the run-side set; type 3 writes three table-style blocks;
            // type 4 writes the style's own, unreset paragraph-side set.
            switch (styleType)
            {
                case 1:
                    alignWord(this.output.getSink(), stdStart);
                    // The isStyle flag is property 1560 of the style, cast to Boolean; unboxing a
                    // null value would throw NullPointerException.
                    this.writeCharProps(parProps, (Boolean)current.get(1560));

                    alignWord(this.output.getSink(), stdStart);
                    this.writeParagraphProps(runProps);
                    break;
                case 2:
                    alignWord(this.output.getSink(), stdStart);
                    this.writeParagraphProps(runProps);
                    break;
                case 3:
                    // Type 3 styles must be ListStyleDefinition instances, or the cast throws.
                    ListStyleDefinition tableStyle = (ListStyleDefinition)current;
                    alignWord(this.output.getSink(), stdStart);
                    // Each of the three blocks is preceded by its own alignWord, so each starts at
                    // an even offset.
                    this.paragraphWriter.buildTableStyle(tableStyle).visit(this.output, false);
                    alignWord(this.output.getSink(), stdStart);
                    new ListOverrideReader(current.getIstd(), this.listWriter.serialize(tableStyle))
                        .visit(this.output, false);
                    alignWord(this.output.getSink(), stdStart);
                    new SprmBufferReader(this.runWriter.encodeDefinition(tableStyle)).visit(this.output, false);
                    break;
                case 4:
                    alignWord(this.output.getSink(), stdStart);
                    this.writeCharProps(current.getParaProps(), current.getParaProps().isEnabled());
                    break;
                default:
                    throw new IllegalStateException("Unknown style type.");
            }

            // Revision data: date, author index and the properties without the tracked revision.
            alignWord(this.output.getSink(), stdStart);
            // Only styles with semi-hidden properties get a revision block; for the others the
            // definition ends after the padding above.
            if (current.hasSemiHiddenProps())
            {
                NamedType revisionAuthor;
                // The paragraph-side context supplies the author and date when present; otherwise
                // the run-side context is used.
                if (current.getParaProps().getContext() != null)
                {
                    revisionAuthor = current.getParaProps().getContext();
                }
                else
                {
                    revisionAuthor = current.getRunProps().getContext();
                }

                long sgrpprlPosition = this.output.getSink().getPosition();
                // The zero is the block's size placeholder, patched once the block is complete; 6
                // is written after it as a fixed value.
                this.output.writeShort((short)0);
                this.output.writeShort((short)6);

                DateEncoding.writeDateValue(revisionAuthor.getType2(), this.output);
                // The author's text is mapped to an index in idMap, and that index is written as
                // two bytes.
                int singleAuthorNumber = this.idMap.getOrAddIndex(revisionAuthor.getText());
                this.output.writeShort((short)singleAuthorNumber);

                // Remove the revisions while writing the properties.
                RevisionAuthor pr = current.getParaProps().getContext();
                // Both contexts are captured before key 10010 is removed so that they can be put
                // back afterwards.
                RevisionAuthor cr = current.getRunProps().getContext();
                current.getParaProps().removeKey(10010);
                current.getRunProps().removeKey(10010);

                // Only type 1 writes the paragraph-side set here; every type writes the run-side
                // set.
                if (current.getType() == 1)
                {
                    this.writeCharProps(current.getParaProps(), current.getParaProps().isEnabled());
                    alignWord(this.output.getSink(), stdStart);
                }
                this.writeParagraphProps(current.getRunProps());

                // Restore the revisions.
                alignWord(this.output.getSink(), stdStart);
                // Restoring puts the style back as it was, but only if the writes above did not
                // throw.
                current.getParaProps().setLocal(10010, pr);
                current.getRunProps().setLocal(10010, cr);

                // Patch the size of the revision block.
                int cbUpe = (int)(this.output.getSink().getPosition() - sgrpprlPosition) - 2;
                // The size excludes its own two bytes: a block starting at 200 and ending at 230
                // stores 28, and 202 + 28 leads back to 230.
                this.output.getSink().writeLong(sgrpprlPosition);
                this.output.writeShort((short)cbUpe);
                this.output.getSink().writeLong(this.output.getSink().getPosition() + cbUpe);
            }

            int stdEnd = (int)this.output.getSink().getPosition();
            int stdLength = stdEnd - stdStart;
            // Every earlier alignWord keeps the length even, so an odd length means a part was
            // written unpadded.
            if (MathUtil.isOdd(stdLength))
            {
                throw new IllegalStateException("Length of a style definition is expected to be even number of bytes.");
            }

            // Patch both size placeholders, then return to the end of the definition.
            this.output.getSink().align(cbStdSizePosition, 0x00);
            // Both placeholders receive the same stdLength: first the one before the definition,
            // then the one after the type fields.
            this.output.writeShort((short)stdLength);
            this.output.getSink().align(upxSizePosition, 0x00);
            this.output.writeShort((short)stdLength);

            // Returning to stdEnd puts the next entry directly after this definition.
            this.output.getSink().align(stdEnd, 0x00);

            // style moves past this istd so that the padding for the next style starts after it.
            style++;
        }

        // Remaining style indices get an empty entry.
        for (int i = style; i < styleCount; i++)
        {
            // Example: with styleCount 10 and a last style at istd 6, style is 7 and three empty
            // entries follow.
            this.output.writeShort((short)0);
        }

        // The result counts every byte from the header-size placeholder to the end of the last
        // entry.
        return (int)this.output.getSink().getPosition() - styleSheetPos;
    }
}
