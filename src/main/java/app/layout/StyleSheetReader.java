/*
 * Parses a binary stylesheet into a StyleCollection. It reads a header with font defaults, latent
 * style descriptors and default paragraph and character properties, then up to styleCount
 * variable-length style entries. read drives everything, passing target offsets to the stream's
 * writeLong and keeping reads word-aligned relative to each entry's start through alignStream.
 * Property bytes go to the character, paragraph and table sprm readers built in the constructor,
 * which share one context. After the entries, applyFixedStyleFlags and applyFixedStyles reconcile
 * styles with the descriptors, depending on the version and descriptor count.
 */
package app.layout;

import app.core.AttributeStore;
import app.core.ArrayUtils2;
import app.core.BinaryReader;
import app.core.DateTimeValue;
import app.core.MathUtil;
import app.core.OutputPosition;
import app.core.Text2;

public final class StyleSheetReader {

	public CharacterSprmReader characterReader;

	public RenderContext3 context;

	public ListWriter fontReader;

	public LayoutFlags paragraphBuffer;

	public ParagraphSprmReader paragraphReader;

	public RunProperties2 tableBuffer;

	public StyleCollection document;

	public BinaryReader reader;

	public TableSprmHandler sectionReader;

	/**
	 * Acts on every descriptor except style id 65 whose outline level is 1 to 34: it locks the
	 * descriptor and marks the matching style custom. Levels 0 and 35 or more are left alone.
	 */
	public final void applyFixedStyleFlags()
	{
		StyleDescriptor entry;
		Style2 style;
		int index;
		index = 0;
		while (index < this.document.getListOverrides().getEntries().size()) {
			entry = this.document.getListOverrides().getEntries().getAt(index);
			if (entry.getStyleId() != 65 && entry.getOutlineLevel() > 0 && entry.getOutlineLevel() < 35) {
				entry.lock();
				style = this.document.findStyleById(entry.getStyleId(), false);
				if (style != null) {
					style.setCustom(true);
				}
			}
			index++;
		}
	}

	/**
	 * For each style whose kind is not 65, the descriptor's locked state drives unhideWhenUsed and
	 * custom, and its outline level becomes the list id. When shouldUnhide holds, semiHidden and
	 * autoRedefine are cleared and the descriptor is hidden and disabled.
	 */
	public final void applyFixedStyles()
	{
		StyleDescriptor entry;
		PropertyDefaults2 styleSheet;
		styleSheet = this.document.getListOverrides();
		for (Style2 style : this.document) {
			if (style.getStyleKind() != 65) {
				entry = styleSheet.getEntries().getById(style.getStyleKind());
				if (entry != null) {
					style.setUnhideWhenUsed(entry.isLocked());
					style.setCustom(entry.isLocked());
					style.setListId(entry.getOutlineLevel());
					if (entry.shouldUnhide()) {
						style.setSemiHidden(false);
						style.setAutoRedefine(false);
						entry.hide();
						entry.disable();
					}
				}
			}
		}
	}

	// Moves the stream forward by one byte when its offset from startPosition needs padding.
	public static void alignStream(final OutputPosition stream, final int startPosition) throws Exception
	{
		long position;
		position = stream.getPosition();
		// Example: entryStart 100 and position 107 give an odd gap of 7 and a target of 108;
		// position 108 leaves the stream untouched.
		int misaligned = (MathUtil.isOdd((int) position - startPosition)) ? 1 : 0;
		if (misaligned == 0) {
			return;
		}
		long alignedPosition = (long) (((int) stream.getPosition()) + 1);
		// Seeks only when the target lies past the current length.
		if (stream.getLength() < alignedPosition) {
			stream.seek(alignedPosition);
		}
		stream.writeLong(alignedPosition);
	}

	public final void readCharacterProperties(final StyleProperties2 target) throws Exception
	{
		// Reads one record at the current position; callers align the stream first.
		ListOverrideReader record = ListOverrideReader.readSized(this.reader, false, this.context.index);
		this.characterReader.applyStyle(record, target, this.paragraphBuffer);
	}

	public final void readParagraphProperties(final TextProperties2 target) throws Exception
	{
		ByteArrayKey data = SprmBufferReader.readFrom(this.reader, false);
		this.paragraphReader.bindToBuffer(data.getData(), target, this.tableBuffer);
	}

	public final void read(final BinaryReader reader, final DocumentRecord record)
			throws Exception
	{
		// property02 gives the stylesheet's offset (first) and length (second); a zero length
		// leaves nothing to read.
		if (record.tables97.property02.second == 0) {
			warn("Document contains empty stylesheet.");
			return;
		}
		this.reader = reader;
		reader.getStream().writeLong(record.tables97.property02.first);
		// headerEnd is measured from headerStart, the position just after this size word.
		int headerSize = reader.readUInt16() & 65535;
		long headerStart = reader.getStream().getPosition();
		int styleCount = reader.readUInt16() & 65535;
		int baseSize = reader.readUInt16() & 65535;
		reader.readUInt16();
		int latentCount = reader.readUInt16() & 65535;
		// The fixed style count must be exactly 15; any other value clears the collection and
		// commits the run properties of style id 0.
		if ((reader.readUInt16() & 65535) != 15) {
			warn("Invalid fixed styles count, ignore whole stylesheet.");
			this.document.clear();
			this.document.findStyleById(0, false).getRunProps().commit();
			return;
		}
		reader.readUInt16();
		TextProperties2 defaults = this.document.getParagraphDefaults();
		// The font slots are indexes into the parent's font table. A fourth slot is read only if
		// the header reaches that far; otherwise the default bidi font stays.
		defaults.setAsciiFontObject(StringEncoder.fromName(this.context.parent.getFontNameAt(reader.readInt16())));
		defaults.setEastAsiaFontObject(StringEncoder.fromName(this.context.parent.getFontNameAt(reader.readInt16())));
		defaults.setHAnsiFont(StringEncoder.fromName(this.context.parent.getFontNameAt(reader.readInt16())));
		defaults.setComplexFontObject(TextProperties2.getDefaultBidiFont());
		long headerEnd = headerStart + headerSize;
		// Each later header section is optional, and these checks let a shorter header end before
		// it.
		if (reader.getStream().getPosition() < headerEnd) {
			defaults.setComplexFontObject(StringEncoder.fromName(this.context.parent.getFontNameAt(reader.readInt16())));
		}
		if (reader.getStream().getPosition() < headerEnd) {
			if (latentCount <= 156) {
				this.document.getListOverrides().initDefaults();
			}
			this.reader.readUInt16();
			PropertyDefaults2 styleSheet = this.document.getListOverrides();
			// Each descriptor is one 32-bit word: bits 0 to 3 are flags and bits 4 to 15 a 12-bit
			// value. For example, 0x35 sets bits 0 and 2, clears bits 1 and 3, and gives a value
			// of 3. Descriptors that already match the sheet are not stored.
			for (int index = 0; index < latentCount; ++index) {
				int flags = this.reader.readInt32();
				StyleDescriptor entry = new StyleDescriptor(index, (flags & 1) != 0, (flags & 8) != 0, (flags & 2) != 0,
						(flags >> 4) & 4095, (flags & 4) != 0);
				if (!styleSheet.matchesFlags(entry)) {
					styleSheet.getEntries().put(entry);
				}
			}
		} else {
			this.document.getListOverrides().getEntries().clear();
		}
		if (reader.getStream().getPosition() < headerEnd) {
			Text2.format("\nReading defaults.", new Object[0]);
			int paragraphSize = this.reader.readInt32();
			// A negative or oversized length is rejected with a warning instead of reading past
			// the stream. The character block is read only when the paragraph block was valid,
			// since its length follows that block.
			if (fitsInStream(paragraphSize)) {
				byte[] paragraphData = this.reader.readBytes(paragraphSize);
				this.paragraphReader.bindToBuffer(paragraphData, this.document.getParagraphDefaults(), this.tableBuffer);
				this.document.getParagraphDefaults().removeKey(190);
				this.document.getParagraphDefaults().removeKey(350);
				int characterSize = this.reader.readInt32();
				if (fitsInStream(characterSize)) {
					byte[] characterData = this.reader.readBytes(characterSize);
					StyleProperties2 defaultStyle = this.document.getCharacterDefaults();
					this.characterReader.applyBytes(characterData, defaultStyle, this.paragraphBuffer);
				} else {
					warn("Invalid size of default character properties, ignored.");
				}
			} else {
				warn("Invalid size of default paragraph properties, ignored.");
			}
		}
		// Moving to headerEnd skips any unread header bytes before the entries begin.
		reader.getStream().writeLong(headerEnd);
		boolean unicode = !DocumentRecord.isLegacyVersion(record.version);
		int end = record.tables97.property02.first + record.tables97.property02.second;
		// Reading stops after styleCount entries or at the stylesheet's end, whichever comes
		// first; istd is the entry's index.
		for (int istd = 0; istd < styleCount && this.reader.getStream().getPosition() < end; istd++) {
			int entrySize = this.reader.readUInt16() & 65535;
			boolean valid;
			// A zero size is an empty slot and counts as valid.
			if (entrySize == 0) {
				valid = true;
			} else {
				int entryStart = (int) this.reader.getStream().getPosition();
				int identifierWord = this.reader.readUInt16() & 65535;
				// The low 12 bits are the sti; bits 13 and 14 are separate flags. The next word
				// holds the type in its low 4 bits and the based-on index in its upper 12, so
				// 0x0011 gives type 1 based on index 1.
				int sti = identifierWord & 4095;
				boolean invalidHeight = (identifierWord & 8192) != 0;
				boolean hasUpe = (identifierWord & 16384) != 0;
				int typeWord = this.reader.readUInt16() & 65535;
				int type = typeWord & 15;
				Style2 style = null;
				// Only types 1 to 4 create a style. Any other type leaves style null, which marks
				// the entry invalid and stops all remaining entries.
				if (type > 0 && type <= 4) {
					style = Style2.newStyle(type, istd, sti, null);
					style.setBasedOnIndex((typeWord >> 4) & 4095);
					style.initialized = invalidHeight;
					style.dirty = hasUpe;
					style.setLinkedIndex(((this.reader.readUInt16() & 65535) >> 4) & 4095);
					this.reader.readUInt16();
					// The flag word exists only for non-legacy versions; mask 12 sets personal
					// reply when either bit 2 or bit 3 is set.
					if (!DocumentRecord.isLegacyVersion(this.context.index)) {
						int flags = this.reader.readUInt16() & 65535;
						style.setQuickFormat((flags & 1) != 0);
						style.setLocked((flags & 2) != 0);
						style.setPersonalReply((flags & 12) != 0);
						style.setQFormat((flags & 16) != 0);
						style.setVisibleInLists((flags & 32) != 0);
						style.setPersonalCompose((flags & 64) != 0);
						style.setSemiHidden((flags & 256) != 0);
						style.setUnhideWhenUsed((flags & 512) != 0);
						style.hidden = (flags & 1024) != 0;
						style.setAutoRedefine((flags & 2048) != 0);
						style.setCustom((flags & 4096) != 0);
					}
				} else {
					warn(Text2.format("Invalid style type value 0x{0:x2}, style is ignored.",
							Integer.valueOf(type)));
				}
				if (style != null) {
					if (style.getStyleKind() == 0) {
						if (DocumentRecord.isLegacyVersion(this.context.index)) {
							AttributeStore attributes = style.getParaProps();
							Boolean off = Boolean.FALSE;
							attributes.setAt(1090, off);
							style.getParaProps().setAt(1240, off);
							style.getParaProps().setAt(1250, off);
							style.getParaProps().setAt(1270, off);
							style.getParaProps().setAt(1510, 2);
						}
					}
					boolean hasOriginalStyle;
					// A base longer than 10 bytes carries the next-style index (0 becomes 4095)
					// and a bit-12 flag that gates the revision block at the entry's end. It also
					// carries a UI priority and a list id.
					if (baseSize > 10) {
						int linkWord = this.reader.readUInt16() & 65535;
						style.setNextIndex(linkWord & 4095);
						if (style.getNextIndex() == 0) {
							style.setNextIndex(4095);
						}
						hasOriginalStyle = (linkWord & 4096) != 0;
						style.setUiPriority(this.reader.readInt32());
						style.setListId(((this.reader.readUInt16() & 65535) >> 4) & 4095);
					} else {
						hasOriginalStyle = false;
					}
					// Skips any base bytes beyond those read here.
					this.reader.getStream().writeLong(entryStart + baseSize);
					alignStream(this.reader.getStream(), entryStart);
					String names = StringDataReader.readFlaggedString(this.reader, unicode, true);
					// If consumed exceeds entrySize, the names ran past the entry; it is treated
					// as corrupt and the loop ends.
					int consumed = ((int) this.reader.getStream().getPosition()) - entryStart;
					if (consumed <= entrySize) {
						// The name field is comma-separated: "Heading 1,H1" gives the name
						// "Heading 1" and the alias "H1".
						String[] nameParts = Text2.splitOnChar(names, ',');
						style.setName(nameParts[0]);
						if (consumed < entrySize) {
							int remaining = entrySize - consumed;
							Text2.format("\nReading '{1}', {0}.",
									new Object[] { Integer.valueOf(style.getType()), style.getName() });
							int dataStart = ((int) this.reader.getStream().getPosition());
							byte extra = 0;
							switch (style.getType()) {
							// extra stays 0 when a block is missing or too few bytes remain (under
							// 6 for type 1, under 2 for type 2). That only logs a warning, and the
							// style is still kept.
							case 1:
								if (remaining < 6) {
									break;
								}
								extra = 1;
								// Character properties go into getParaProps; paragraph properties
								// follow into getRunProps only if the entry still has bytes.
								alignStream(this.reader.getStream(), entryStart);
								this.readCharacterProperties(style.getParaProps());
								if (this.reader.getStream().getPosition() - dataStart < remaining) {
									alignStream(this.reader.getStream(), entryStart);
									this.readParagraphProperties(style.getRunProps());
								} else {
									extra = 0;
								}
								break;
							case 2:
								if (remaining < 2) {
									break;
								}
								extra = 1;
								alignStream(this.reader.getStream(), entryStart);
								this.readParagraphProperties(style.getRunProps());
								break;
							case 3:
								extra = 1;
								// A list style has up to three blocks in order: table data through
								// sectionReader, then character, then paragraph properties. Each
								// is read only while the entry has bytes left.
								ListStyleDefinition listStyle = (ListStyleDefinition) style;
								alignStream(this.reader.getStream(), entryStart);
								ByteArrayKey styleData = StyleReader.readFrom(this.reader);
								this.sectionReader.loadDocument(styleData.getData(), listStyle);
								if (this.reader.getStream().getPosition() - dataStart < remaining) {
									alignStream(this.reader.getStream(), entryStart);
									ByteArrayKey characterData = ListOverrideReader.readSized(this.reader, false,
											this.context.index);
									this.characterReader.load(characterData.getData(), listStyle);
									if (this.reader.getStream().getPosition() - dataStart < remaining) {
										alignStream(this.reader.getStream(), entryStart);
										ByteArrayKey paragraphData = SprmBufferReader.readFrom(this.reader, false);
										this.paragraphReader.initFromBytes(paragraphData.getData(), listStyle);
									} else {
										extra = 0;
									}
								} else {
									extra = 0;
								}
								break;
							case 4:
								extra = 1;
								alignStream(this.reader.getStream(), entryStart);
								this.readCharacterProperties(style.getParaProps());
								break;
							default:
								throw new IllegalStateException("Unknown style type.");
							}
							if (extra == 0) {
								warn(Text2.format(
										"Style definition for Istd 0x{0:x2} is corrupt, ignored.",
										new Object[] { Integer.valueOf(style.getIstd()) }));
							}
							style.getRunProps().removeKey(10010);
							style.getParaProps().removeKey(10010);
							alignStream(this.reader.getStream(), entryStart);
							// Bytes left over are read as revision data only when the base flag
							// was set; otherwise they are reported and skipped.
							if (entryStart + entrySize - (int) this.reader.getStream().getPosition() > 0) {
								if (hasOriginalStyle) {
									if (this.reader.readInt16() > 0) {
										this.reader.readUInt16();
										DateTimeValue revisionDate = DateEncoding.unpackDate(this.reader.readInt32());
										short authorIndex = this.reader.readInt16();
										String fontName = this.context.textRange.getString(authorIndex);
										if (style.getType() == 1) {
											alignStream(this.reader.getStream(), entryStart);
											// Cloning before the new properties are read lets
											// RevisionAuthor keep the earlier values together with
											// the date and the string at authorIndex. Reading
											// first would overwrite them.
											StyleProperties2 previousStyle = (StyleProperties2) style.getParaProps()
													.cloneDetached();
											style.getParaProps().commit();
											this.readCharacterProperties(style.getParaProps());
											style.getParaProps().setContext(
													new RevisionAuthor(previousStyle, fontName, revisionDate));
										}
										alignStream(this.reader.getStream(), entryStart);
										TextProperties2 previousText = (TextProperties2) style.getRunProps()
												.cloneDetached();
										style.getRunProps().commit();
										this.readParagraphProperties(style.getRunProps());
										style.getRunProps().setContext(
												new RevisionAuthor(previousText, fontName, revisionDate));
									}
								} else {
									warn(Text2.format(
											"Invalid extra data in style '{0}', ignored.",
											new Object[] { style.getName() }));
								}
							}
						}
						// The stream always moves to the entry's end, so a short or partial read
						// cannot shift later entries.
						this.reader.getStream().writeLong(entrySize + entryStart);
						alignStream(this.reader.getStream(), entryStart);
						int aliasCount = nameParts.length - 1;
						// Every name part after the first becomes an alias; a name without commas
						// gives an empty array.
						String[] aliases = new String[aliasCount];
						ArrayUtils2.copyArrayAny(nameParts, 1, aliases, 0, aliasCount);
						if (style.getStyleKind() == 0) {
							// Kind 0 may not be based on another style; 4095 is written as its
							// based-on index.
							if (style.getBasedOnIndex() != 4095) {
								warn("Normal style is based on other style which is not allowed, corrected.");
								style.setBasedOnIndex(4095);
							}
						}
						this.document.addStyleAliases(style, aliases);
						this.fontReader.writeNumbering(style.getParaProps());
						valid = true;
					} else {
						this.reader.getStream().writeLong(entrySize + entryStart);
						alignStream(this.reader.getStream(), entryStart);
						valid = false;
					}
				} else {
					valid = false;
				}
			}
			if (!valid) {
				warn(Text2.format(
						"Style definition for Istd 0x{0:x2} is corrupt, rest of stylesheet is ignored.",
						new Object[] { Integer.valueOf(istd) }));
				break;
			}
		}
		// Fixed flags apply for version 268 or lower. Fixed styles apply only when at most 156
		// descriptors were declared, the same bound that triggered initDefaults.
		if (this.context.index <= 268) {
			this.applyFixedStyleFlags();
		}
		if (latentCount <= 156) {
			this.applyFixedStyles();
		}
	}

	private boolean fitsInStream(final int size) throws Exception
	{
		OutputPosition stream = this.reader.getStream();
		// Example: length 1000 and position 990 accept 10 but reject 11; a negative size is
		// rejected too.
		return size >= 0 && size <= stream.getLength() - stream.getPosition();
	}

	/**
	 * The stream is set only by read, so the property helpers work only once read has started.
	 */
	public StyleSheetReader(final RenderContext3 context, final StyleCollection document)
			throws Exception
	{
		this.paragraphBuffer = new LayoutFlags();
		this.tableBuffer = new RunProperties2();
		this.context = context;
		this.document = document;
		this.characterReader = new CharacterSprmReader(context);
		this.paragraphReader = new ParagraphSprmReader(context);
		this.sectionReader = new TableSprmHandler(context);
		this.fontReader = new ListWriter(document.getOwner());
	}

	/**
	 * Warnings go to the context's styleSet visitor and are dropped when it is null.
	 */
	public final void warn(final String message)
	{
		ItemVisitor visitor;
		visitor = this.context.styleSet;
		if (visitor == null) {
			return;
		}
		visitor.visitItem(new WarningInfo(16777216, 10, message));
	}
}
