/*
 * Serializes a block of document-wide settings to a little-endian binary record and parses it back
 * into the same settings objects. writeFib reads values from the document's settings, table,
 * mail-merge and field options, packs booleans and small integers into 16- and 32-bit words,
 * writes every field in a fixed order, and returns the byte count. readFib must consume the same
 * fields in that same order, so any field added to one side needs a matching read or write on the
 * other. encodeFlags and decodeFlags are the paired bit mappings for compatibility options 0 to
 * 31. codePages is a static name-to-number table shared by both directions, and readFib reads
 * later groups only when the range end and the version number reach set thresholds.
 */
package app.layout;
import app.core.ColorParser;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.OutputPosition;
import app.core.Text2;
import app.core.SymbolTable3;

public final class FibCodec {
	/**
	 * Shared, mutable table of charset names and numeric identifiers, filled once by the static
	 * block. writeFib looks a number up by name and readFib looks a name up by number, so a name
	 * missing here cannot round-trip.
	 */
	public static SymbolTable3 codePages = new SymbolTable3();
	public static boolean loaded = false;

	static {
		codePages.put("gb2312", 936);
		codePages.put("windows-1252", 1252);
		codePages.put("windows-1251", 1251);
		codePages.put("big5", 950);
		codePages.put("utf-8", 65001);
		codePages.put("us-ascii", 20127);
		codePages.put("shift_jis", 932);
		codePages.put("ks_c_5601-1987", 949);
		codePages.put("windows-1255", 1255);
	}

	/**
	 * Builds a text of the form "name: flag" for a diagnostic, where the flag is true when any bit
	 * of value is set in flags; the document's settings are not changed.
	 */
	public static void logFlag(String name, int flags, int value) {
		Text2.format("{0}: {1}", new Object[] { name, ((flags & value) != 0) });
	}

	/**
	 * Packs compatibility options 0 to 31 into one int, option N at bit N. Options 12, 13, 14, 15
	 * and 20 are stored inverted, so a cleared bit means the option is on; decodeFlags applies the
	 * same inversion. Example: with all 32 options false the result is 0x0010F000, and cast to a
	 * short it becomes 0xF000.
	 */
	public static int encodeFlags(CompatibilitySettings cs) {
		int flags = 0;
		flags = flags | ((cs.isOption0()) ? 0x1 : 0x0);
		flags = flags | ((cs.isOption1()) ? 0x2 : 0x0);
		flags = flags | ((cs.isOption2()) ? 0x4 : 0x0);
		flags = flags | ((cs.isOption3()) ? 0x8 : 0x0);
		flags = flags | ((cs.isOption4()) ? 0x10 : 0x0);
		flags = flags | ((cs.isOption5()) ? 0x20 : 0x0);
		flags = flags | ((cs.isOption6()) ? 0x40 : 0x0);
		flags = flags | ((cs.isOption7()) ? 0x80 : 0x0);
		flags = flags | ((cs.isOption8()) ? 0x100 : 0x0);
		flags = flags | ((cs.isOption9()) ? 0x200 : 0x0);
		flags = flags | ((cs.isOption10()) ? 0x400 : 0x0);
		flags = flags | ((cs.isOption11()) ? 0x800 : 0x0);
		flags = flags | ((!cs.isOption12()) ? 0x1000 : 0x0);
		flags = flags | ((!cs.isOption13()) ? 0x2000 : 0x0);
		flags = flags | ((!cs.isOption14()) ? 0x4000 : 0x0);
		flags = flags | ((!cs.isOption15()) ? 0x8000 : 0x0);
		flags = flags | ((cs.isOption16()) ? 0x10000 : 0x0);
		flags = flags | ((cs.isOption17()) ? 0x20000 : 0x0);
		flags = flags | ((cs.isOption18()) ? 0x40000 : 0x0);
		flags = flags | ((cs.isOption19()) ? 0x80000 : 0x0);
		flags = flags | ((!cs.isOption20()) ? 0x100000 : 0x0);
		flags = flags | ((cs.isOption21()) ? 0x200000 : 0x0);
		flags = flags | ((cs.isOption22()) ? 0x400000 : 0x0);
		flags = flags | ((cs.isOption23()) ? 0x800000 : 0x0);
		flags = flags | ((cs.isOption24()) ? 0x1000000 : 0x0);
		flags = flags | ((cs.isOption25()) ? 0x2000000 : 0x0);
		flags = flags | ((cs.isOption26()) ? 0x4000000 : 0x0);
		flags = flags | ((cs.isOption27()) ? 0x8000000 : 0x0);
		flags = flags | ((cs.isOption28()) ? 0x10000000 : 0x0);
		flags = flags | ((cs.isOption29()) ? 0x20000000 : 0x0);
		flags = flags | ((cs.isOption30()) ? 0x40000000 : 0x0);
		// 0x80000000 is the sign bit, so the int can be negative. The callers write it with
		// writeIntLE or truncate it to 16 bits, and the bit pattern is kept either way.
		flags = flags | ((cs.isOption31()) ? 0x80000000 : 0x0);
		return flags;
	}
	
	/**
	 * Writes the record at the sink's current end and returns how many bytes it added. It reads
	 * settings from the document and writes every field unconditionally. readFib skips whole
	 * groups when the range is short or the version is low, so the layout here covers the longest
	 * form.
	 */
	public static int writeFib(Document2 document, BinaryWriter writer, ItemVisitor callback) throws Exception {
		DocumentSettings2 donte = document.getLists();
		LayoutSettings ls = donte.layoutSettings;
		
		// Sink length before any write; the return value subtracts it from the length after the
		// last write.
		int accStartPos = (int)writer.getSink().getLength();

		// -0-
		int flags1 = 0;
		 
		// Bits 0 and 1 carry the two header and widow flags, and bit 2 marks a nonzero
		// style-options depth. readFib reads bits 0 and 1 back but does not read bit 2.
		flags1 = flags1 | (donte.evenAndOddHeaders ? 0x1 : 0x0);
		flags1 = flags1 | (donte.widowControl ? 2 : 0x0);
		flags1 = flags1 | ((donte.styleOptions.getDepth() != 0) ? 4 : 0x0);
		// readFib takes this value back with mask 0x60, so only 0 to 3 survive. A larger value
		// spills into bit 7 and up, and readFib would read those bits as buildSource.
		flags1 |= (document.getTableOptions().getRight2() << 5);
		
		writer.writeShortLE((short)flags1);

		// -1-
		flags1 = 0;
		// Right sits in bits 0 to 1 and Top from bit 2 up. readFib masks with 0x0003 and 0xFFFC,
		// so Right must be 0 to 3 and Top at most 16383.
		flags1 = flags1 | (document.getTableOptions().getRight());
		flags1 = flags1 | (document.getTableOptions().getTop() << 2);

		writer.writeShortLE((short)flags1);

		// -2-
		flags1 =
			  0xf1
			| (donte.dispConsPS ? 0x100 : 0x0)
			| (donte.autoFormatAsYouTyping ? 0x200 : 0x0)
			| (ls.isActive() ? 0x800 : 0x0)
			| (ls.isHidden() ? 0x1000 : 0x0)
			| (donte.linkStyles ? 0x4000 : 0x0)
			| (donte.trackRevisions ? 0x8000 : 0x0);

		// The constant 0xF1 is always set in the low byte. readFib only looks at bits 0x100 and
		// above in this word.
		writer.writeShortLE((short)flags1);

		//-3-
		flags1 = (donte.print2BContent ? 0x04 : 0x0) |
			0x80 |
			(donte.hideSpellingErrors ? 0x08 : 0x0) |
			((donte.borderSettings.getProtectionType() == 1 || donte.borderSettings.getProtectionType() == 3 ? 0x10 : 0x0)) |
			(donte.multiplePagesMode == 1 ? 0x20 : 0x0) |
			((donte.borderSettings.getProtectionType() == 2) ? 0x200 : 0x0) |
			(donte.borderSettings.isDisplayFormFieldSelection() ? 0x400 : 0x0) |
			(donte.isPrintAllHangingPunctuation() ? 0x800 : 0x0) |
			(donte.printAndDisplayAnnotations ? 0x1000 : 0x0) |
			(donte.borderSettings.getProtectionType() == 0 ? 0x4000 : 0x0) |
			(donte.embedTrueTypeFonts ? 0x8000 : 0x0);
		writer.writeShortLE((short)flags1);

		CompatibilitySettings lso = donte.compatSettings;
		int flags = encodeFlags(lso);
		// Truncated to the low 16 bits of the compatibility flags. readFib discards this word and
		// decodes the full 32-bit copies that come later.
		writer.writeShortLE((short)flags);

		//------------------------------------------------------------
		writer.writeShortLE((short)donte.defaultTabStop);
		// Looks up the numeric identifier for the language name, with 0 as the second argument.
		// readFib turns it back into a name with getNameOrDefault.
		int langId = codePages.lookupCode(donte.documentLanguageName, 0);
		writer.writeShortLE((short)langId);
		writer.writeShortLE((short)ls.getLength());
		writer.writeShortLE((short)ls.getOffset());
		// Reserved zero word; readFib reads and discards it.
		writer.writeShortLE((short)0);
		//------------------------------------------------------------
		DateEncoding.writeDate(document.getSettings2().getCreatedTime(), writer);
		DateEncoding.writeDate(document.getSettings2().getRevisedTime(), writer);
		DateEncoding.writeDate(document.getSettings2().getPrintedTime(), writer);

		writer.writeShortLE((short)document.getSettings2().getRevisionNumber());
		writer.writeIntLE(document.getSettings2().getEditingTime());
		writer.writeIntLE(document.getSettings2().getWordCount());
		writer.writeIntLE(document.getSettings2().getCharacterCount());
		// Constant fields, here and from 155 to 160, are written with fixed values, and readFib
		// reads and discards each one at the same position.
		writer.writeShortLE((short)1);
		writer.writeIntLE(document.getSettings2().getParagraphCount());
		
		// Same layout as the table-options word: Right in bits 0 to 1 and Top from bit 2 up.
		writer.writeShortLE((short)(
			  document.getMailMerge().getRight()
			| (document.getMailMerge().getTop() << 2)
		));

		// readFib restores the style id with mask 0x3, so only values 0 to 3 round-trip. The two
		// inverted flags set their bits when the option is off.
		writer.writeShortLE((short)(
			  document.getMailMerge().getStyleId()
			| (donte.supressBORS ? 0x0400 : 0x0000)
			| (donte.supressTBRules ? 0x0800 : 0x0000)
			| (!donte.mwSmallCaps ? 0x1000 : 0x0000)
			| (!donte.useMWPrintMerge ? 0x8000 : 0x0000)
		));

		writer.writeIntLE(1);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeShortLE((short)1);
		writer.writeIntLE(1);
		writer.writeIntLE(1);
		// The password hash is written as a full int and restored by setPasswordHash in readFib.
		writer.writeIntLE(donte.borderSettings.getPasswordHash());

		// Levels use bits 0 to 2, zoom bits 3 to 11 and offset bits 12 to 13, which matches the
		// read masks 0x0007, 0x0FF8 and 0x3000. So levels must be 0 to 7, zoom 0 to 511 and offset
		// 0 to 3.
		writer.writeShortLE((short)(
			  document.getFieldOptions().getLevels()
			| (document.getFieldOptions().getZoomPercent() << 3)
			| (document.getFieldOptions().getOffset() << 12)
			| (donte.fieldOptionsLocked ? 0x8000 : 0x0)
		));

		// First full 32-bit copy of the compatibility flags; readFib decodes it only when the
		// range end is at least 500.
		writer.writeIntLE(encodeFlags(lso));

		writer.writeShortLE((short)donte.sizeSpec.initialSize);

		// The spacing control goes into bits 1 to 2 and the language code into bits 7 to 9,
		// matching read masks 0x0006 and 0x380. Bit 0x10 is set when default kinsoku is on or both
		// break lists are non-null; readFib does not read it back.
		writer.writeShortLE((short)(
			  (donte.documentDirtyForLayout ? 0x1 : 0x0)
			| (donte.characterSpacingControl << 1)
			| (!donte.defaultKinsoku && (donte.noLineBreaksAfter == null || donte.noLineBreaksBefore == null) ? 0x0 : 0x10)
			| (donte.multiplePagesMode == 2 ? 0x20 : 0x0)
			| (SprmCodeMapper.fromLanguageCode(donte.documentLanguageNameOther) << 7)
			| (donte.defaultKinsoku ? 0x400 : 0x0)
		));
		// When default kinsoku is on, both break lists on the settings object are replaced before
		// writing. The record then stores these defaults, and readFib restores them as ordinary
		// lists.
		if (donte.defaultKinsoku) {
			// Default leading and following characters
			donte.noLineBreaksAfter = "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5";
			donte.noLineBreaksBefore = "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u309b\u309c\u309d\u309e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fb\u30fc\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f\uff70\uff9e\uff9f\uffe0";
		}

		// Fixed-size buffers: 101 following chars and 51 leading chars are always written in full,
		// with unused slots left as zero chars. The counts are capped at the buffer sizes, so a
		// 120-char list writes count 101 and only its first 101 chars.
		char[] followingChars = new char[101];
		int followingCount;
		if (donte.noLineBreaksBefore != null) {
			followingCount = Math.min(101, donte.noLineBreaksBefore.length());
			Text2.getCharsInto(donte.noLineBreaksBefore, 0, followingChars, 0, followingCount);
		} else {
			followingCount = 0;
		}
		char[] leadingChars = new char[51];
		int leadingCount;
		if (donte.noLineBreaksAfter != null) {
			leadingCount = Math.min(51, donte.noLineBreaksAfter.length());
			Text2.getCharsInto(donte.noLineBreaksAfter, 0, leadingChars, 0, leadingCount);
		} else {
			leadingCount = 0;
		}
		// The two counts come before both char arrays. readFib reads them as signed 16-bit values
		// in the same order, then reads the arrays.
		writer.writeShortLE((short)followingCount);
		writer.writeShortLE((short)leadingCount);
		writer.writeChars(followingChars);
		writer.writeChars(leadingChars);

		writer.writeShortLE((short)donte.drawingGridHorizontalOrigin);
		writer.writeShortLE((short)donte.drawingGridVerticalOrigin);
		writer.writeShortLE((short)donte.drawingGridHorizontalSpacing);
		writer.writeShortLE((short)donte.drawingGridVerticalSpacing);
		// Horizontal spacing count in bits 0 to 6 and vertical in bits 8 to 14, matching read
		// masks 0x007F and 0x7F00. Each must stay in 0 to 127.
		writer.writeShortLE((short)(
			  donte.displayHorizontalDrawingGridEvery
			| (donte.gridDisplay ? 0x80 : 0x0)
			| (donte.displayVerticalDrawingGridEvery << 8)
			| (donte.useMarginsForDrawingGridOrigin ? 0x8000 : 0x0)
		));

		// The outline level uses bits 1 to 4 (read mask 0x001E). viewKind 0 sets neither 0x20 nor
		// 0x40, 1 sets both, and any other value sets only 0x20, so readFib brings back 0, 1 or 2.
		// For example, viewKind 3 is read back as 2.
		writer.writeShortLE((short)(
			  (donte.outlineLevel << 1)
			| (donte.viewKind != 0 ? 0x20 : 0x0)
			| (donte.viewKind == 1 ? 0x40 : 0x0)
			| (donte.grammarChecked ? 0x80 : 0x0)
			| (donte.saveSubsetFonts ? 0x100 : 0x0)
			| (donte.hideLastVersion ? 0x200 : 0x0)
			| 0x400
			| (donte.htmlDocument ? 0x800 : 0x0)
			| (!donte.snapBorder ? 0x1000 : 0x0)
			| (!donte.includeHeader ? 0x2000 : 0x0)
		));
		// The versioning option is only reported through the callback. The word after it is
		// written as zero, so readFib reads both version flags back as false.
		if (donte.autoVersioning) {
			Warnings.report(callback, 10, "Word2003 versioning feature is not supported, AutoVersion option turned off");
		}
		// readFib reads this zero word for the version flags and then skips 12 bytes, which covers
		// the two shorts and two ints that follow.
		writer.writeShortLE((short)0);
		writer.writeShortLE((short)0x0010);
		writer.writeShortLE((short)0x0019);
		writer.writeIntLE(100);
		writer.writeIntLE(25);
		writer.writeIntLE(0);
		//------------------------------------------------------
		writer.writeIntLE(0);
		// Cached page count; readFib restores it through setPasswordHash's neighbour group with
		// setPageCountCache.
		writer.writeIntLE(document.getPageCountCache());
		writer.writeIntLE(0);
		// Thirty zero bytes, matched by reader.skip(30).
		byte[] b = new byte[30];
		writer.writeBytes(b);
		
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		// Left values of the table options and mail merge, read back as signed shorts.
		writer.writeShortLE((short)document.getTableOptions().getLeft());
		writer.writeShortLE((short)document.getMailMerge().getLeft());

		// Three reserved zero words: readFib consumes two at the end of its 500 group and one at
		// the start of its 544 group, just before the default code page.
		writer.writeShortLE((short)0);
		writer.writeShortLE((short)0);
		writer.writeShortLE((short)0);
		writer.writeShortLE((short)donte.codePageDefault);
		//--------------------------------------------
		writer.writeIntLE(
				0
				| (donte.revMarkingDisplay ? 0x00000002 : 0x0)
				| (!donte.useSmallCaps ? 0x00000008 : 0x0)
				| (!donte.loadOverrideFormat ? 0x00000200 : 0x0)
				| (donte.loadAutoVersionComments ? 0x00000400 : 0x0)
				| (donte.loadSharedComments ? 0x00000800 : 0x0)
				| (donte.noGrammarMode << 12)
				| (!donte.loadDeleteFormat ? 0x00010000 : 0x0)
				| (!donte.loadReplaceFormat ? 0x00020000 : 0x0)
				| (donte.noSpellingMode << 18)
				| (0x10000000)
		);

		// Second 32-bit copy of the compatibility flags. readFib decodes it after the first copy
		// and overwrites options 0 to 31 with it.
		writer.writeIntLE(encodeFlags(lso));
		
		// Options 32 to 63 go to bits 0 to 31, with option 35 inverted. readFib applies these in
		// three stages gated by range end and version, so some of them are ignored on shorter
		// records.
		writer.writeIntLE(
				  (lso.isOption32() ? 0x1 : 0)
				| (lso.isOption33() ? 0x2 : 0)
				| (lso.isOption34() ? 0x4 : 0)
				| (!lso.isOption35() ? 0x8 : 0)
				| (lso.isOption36() ? 0x10 : 0)
				| (lso.isOption37() ? 0x20 : 0)
				| (lso.isOption38() ? 0x40 : 0)
				| (lso.isOption39() ? 0x80 : 0)
				| (lso.isOption40() ? 0x100 : 0)
				| (lso.isOption41() ? 0x200 : 0)
				| (lso.isOption42() ? 0x400 : 0)
				| (lso.isOption43() ? 0x800 : 0)
				| (lso.isOption44() ? 0x1000 : 0)
				| (lso.isOption45() ? 0x2000 : 0)
				| (lso.isOption46() ? 0x4000 : 0)
				| (lso.isOption47() ? 0x8000 : 0)
				| (lso.isOption48() ? 0x10000 : 0)
				| (lso.isOption49() ? 0x20000 : 0)
				| (lso.isOption50() ? 0x40000 : 0)
				| (lso.isOption51() ? 0x80000 : 0)
				| (lso.isOption52() ? 0x100000 : 0)
				| (lso.isOption53() ? 0x200000 : 0)
				| (lso.isOption54() ? 0x400000 : 0)
				| (lso.isOption55() ? 0x800000 : 0)
				| (lso.isOption56() ? 0x1000000 : 0)
				| (lso.isOption57() ? 0x2000000 : 0)
				| (lso.isOption58() ? 0x4000000 : 0)
				| (lso.isOption59() ? 0x8000000 : 0)
				| (lso.isOption60() ? 0x10000000 : 0)
				| (lso.isOption61() ? 0x20000000 : 0)
				| (lso.isOption62() ? 0x40000000 : 0)
				| (lso.isOption63() ? 0x80000000 : 0)
		);
		// Option 64 is alone in bit 0 of its own int. readFib applies it only when the range end
		// is at least 674 and the version at least 274.
		writer.writeIntLE(
			(lso.isOption64() ? 0x1: 0));
		
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		
		writer.writeIntLE(0);
		writer.writeIntLE(0);

		// Bit 0x08000000 is always set. readFib decodes the four layout flags above it only when
		// that bit is present.
		writer.writeIntLE(
			  (document.getFieldOptions().isExtended() ? 0x00010000 : 0)
			| (donte.dontAutofitConstrainedTables ? 0x00800000 : 0)
			| (0x08000000)
			| (donte.dontVertical ? 0x10000000 : 0)
			| (donte.useWord97LineBreakingRules ? 0x20000000 : 0)
			| (!donte.dontLineBreakBetweenAsianAndLatin ? 0x40000000 : 0)
			| (donte.doNotSupressPGSPRMS ? 0x80000000 : 0)
		);

		writer.writeIntLE(0);

		// The mode doubles as a document type here. Values 3 and 4 set bits 64 and 128, and only
		// they cause the user protection hash to be written.
		int documentType = donte.multiplePagesMode;
		writer.writeShortLE((short) (
				  (!donte.automaticallyUpdateStyles ? 1 : 0)
				| (!donte.headerFieldsOnlyFromTemplate ? 8 : 0)
				| (donte.enforceStylesLock ? 16 : 0)
				| (documentType == 3 ? 64 : 0)
				| (documentType == 4 ? 128 : 0)
				| (donte.enableRsidTracking ? 4096 : 0)
				| (donte.enableRsidBkmkTrackingOnEmpty ? 8192 : 0)
				| (donte.enableMathRsidTracking ? 0x4000 : 0)
				| (donte.enableRsidProperties ? 0x8000 : 0)
		));
		writer.writeShortLE((short)donte.natureNoted);
		writer.writeShortLE((short)0);
		writer.writeShortLE((short)donte.renderOptions.getZoomPercent());
		// For any other type a zero goes in the hash slot. readFib always stores that slot, so
		// such a document reads back hash 0.
		if (documentType != 3 && documentType != 4) {
			writer.writeShortLE((short)0x0);
		} else {
			writer.writeShortLE((short)donte.userProtectionHash);
		}
		// rsidRoot and rsidLastText bracket seven reserved ints, which readFib reads and discards
		// in the same order.
		writer.writeIntLE(donte.rsidRoot);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(donte.rsidLastText);

		// Protection type 3 sets 0x1, and 0x20 is set only when the style lock is both on and
		// enforced. readFib turns bit 0x1 back into type 3.
		writer.writeIntLE(
				  (donte.borderSettings.getProtectionType() == 3 ? 0x1: 0x0)
				| (donte.borderSettings.isStyleLock() ? 0x2: 0x0)
				| (donte.borderSettings.isAutoFormatOverride() ? 0x4: 0x0)
				| (donte.removePersonalInformation ? 0x8: 0x0)
				| (donte.removeDateAndTime ? 0x10: 0x0)
				| (donte.borderSettings.isStyleLock() && donte.borderSettings.isStyleLockEnforced() ? 0x20 : 0x0)
				| (donte.showPasswordAlways ? 0x80: 0x0)
				| (donte.suppressBorders ? 0x100: 0x0)
				| (donte.locked ? 0x800: 0x0)
				| (donte.lockedTheme ? 0x1000: 0x0)
		);

		// Bit 0x08 is set for every protection type except -1, and the switch adds the type in
		// bits 4 to 6. Example: type 2 gives 0x08 | 0x20 = 0x28, which readFib decodes as (0x28 &
		// 0x70) >> 4 = 2.
		int cryptPass = (donte.protectionSettings.visible ? (0x0001) : (0x0000))
					| (donte.formsProtected ? (0x0002) : (0x0000))
					| (donte.annotationsProtected ? (0x0004) : (0x0000))
					| (donte.borderSettings.getProtectionType() == -1 ? (0x0000) : (0x0008));
		switch (donte.borderSettings.getProtectionType()) {
		case -1:
			// Type -1 leaves 0x08 cleared, so readFib does not take a type from these bits for it.
			cryptPass |= (donte.borderSettings.isStyleLockEnforced() ? 0x70 : 0x30);
			break;
		case 0:
			break;
		case 1:
			cryptPass |= 0x10;
			break;
		case 2:
			cryptPass |= 0x20;
			break;
		case 3:
			cryptPass |= 0x30;
			break;
		default:
			// Any protection type outside -1 to 3 stops the write with an exception, after all
			// earlier fields have already been written to the sink.
			throw new IllegalStateException("Unknown document protection type.");
		}
		// Field locking takes bit 0x80 of the same word; readFib reads it back with setLocked.
		writer.writeShortLE((short)(cryptPass | (document.getFieldOptions().isLocked() ? 0x80 : 0x0)));
		writer.writeShortLE((short)0);
		writer.writeShortLE((short)0);
		writer.writeIntLE(0);
		writer.writeShortLE((short)0);
		writer.writeShortLE((short)0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);

		// The sort method uses bits 5 to 8 (read mask 0x1E0), so it must be 0 to 15. The
		// visibility flag is also written at 0x200 here as well as in the protection word.
		writer.writeIntLE(
				  (!donte.revisionViewMarkup ? 0x1 : 0x0)
				| (!donte.revisionViewComments ? 0x2 : 0x0)
				| (donte.stylePaneSortMethod << 5)
				| (donte.protectionSettings.visible ? 0x200 : 0x0)
				| (!donte.compatibleVersion ? 0x400 : 0x0)
		);
		
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(0);

		// These text properties are packed here and unpacked only by readFib's 674 group, which
		// also needs version 274 or more.
		TextProperties ddrpPropetries = document.getLists().textProperties;

		// Tab stop in bits 0 to 1, columns in 2 to 3 and line spacing rule in 4 to 6. Alignment
		// and line rule each get a single bit, so only 0 or 1 survives for them.
		writer.writeIntLE(
				ddrpPropetries.getTabStop()
		  | (ddrpPropetries.getColumns() << 2)
		  | (ddrpPropetries.getLineSpacingRule() << 4)
		  | (ddrpPropetries.isKeepLines() ? 0x100 : 0)
		  | (ddrpPropetries.getAlignment() << 9)
		  | (ddrpPropetries.getLineRule() << 10)
		  | (ddrpPropetries.isKeepNext() ? 0x800 : 0)
		  | (ddrpPropetries.isWidowControl() ? 0x1000 : 0)
				);
		
		// The font is stored as an index into the document's font attribute list. readFib turns it
		// back into a name only when the index is below that list's count.
		writer.writeShortLE((short)((document.getAttributes().addOrFindFont(ddrpPropetries.getFontName()))));
		writer.writeIntLE(ddrpPropetries.getIndentHanging());
		writer.writeIntLE(ddrpPropetries.getIndentStart());

		writer.writeIntLE(120);
		writer.writeIntLE(120);
		
		writer.writeIntLE(0);
		writer.writeIntLE(0);
		writer.writeIntLE(ddrpPropetries.getLineSpacing());
		
		// The difference between sink lengths, which is the number of bytes this call added.
		return (int)writer.getSink().getLength() - accStartPos;
	}

	/**
	 * Inverse of encodeFlags. It sets options 0 to 31 from bits 0 to 31, with options 12, 13, 14,
	 * 15 and 20 set when their bit is clear. Example: 0xF000 gives options 12 to 15 false and
	 * option 20 true.
	 */
	public static void decodeFlags(int flags, CompatibilitySettings cs) {
		cs.setOption0((flags & 0x00000001) != 0);
		cs.setOption1((flags & 0x00000002) != 0);
		cs.setOption2((flags & 0x00000004) != 0);
		cs.setOption3((flags & 0x00000008) != 0);
		cs.setOption4((flags & 0x00000010) != 0);
		cs.setOption5((flags & 0x00000020) != 0);
		cs.setOption6((flags & 0x00000040) != 0);
		cs.setOption7((flags & 0x00000080) != 0);
		cs.setOption8((flags & 0x00000100) != 0);
		cs.setOption9((flags & 0x00000200) != 0);
		cs.setOption10((flags & 0x00000400) != 0);
		cs.setOption11((flags & 0x00000800) != 0);
		cs.setOption12((flags & 0x00001000) == 0);
		cs.setOption13((flags & 0x00002000) == 0);
		cs.setOption14((flags & 0x00004000) == 0);
		cs.setOption15((flags & 0x00008000) == 0);
		cs.setOption16((flags & 0x00010000) != 0);
		cs.setOption17((flags & 0x00020000) != 0);
		cs.setOption18((flags & 0x00040000) != 0);
		cs.setOption19((flags & 0x00080000) != 0);
		cs.setOption20((flags & 0x00100000) == 0);
		cs.setOption21((flags & 0x00200000) != 0);
		cs.setOption22((flags & 0x00400000) != 0);
		cs.setOption23((flags & 0x00800000) != 0);
		cs.setOption24((flags & 0x01000000) != 0);
		cs.setOption25((flags & 0x02000000) != 0);
		cs.setOption26((flags & 0x04000000) != 0);
		cs.setOption27((flags & 0x08000000) != 0);
		cs.setOption28((flags & 0x10000000) != 0);
		cs.setOption29((flags & 0x20000000) != 0);
		cs.setOption30((flags & 0x40000000) != 0);
		cs.setOption31((flags & 0x80000000) != 0);
	}
	
	/**
	 * Reads the fields in the order writeFib wrote them and stores them back into the document's
	 * settings. options.index is the version and range.second the end offset, and together they
	 * decide which later groups are present. Fields that are absent keep their prior values or the
	 * version's factory defaults.
	 */
	public static void readFib(
			BinaryReader reader, 
			IntPair5 range, Document2 document, RenderContext3 options) throws Exception {
		int fibVersion = options.index;

		DocumentSettings2 donte = document.getLists();
		LayoutSettings ls = donte.layoutSettings;
		//--------------------
		int baseStartPos = range.first;
		int baseEndPos = range.second;

		OutputPosition input = reader.getStream();
		// Every read that follows is sequential from here, so each skipped or discarded read must
		// match a field writeFib writes at the same place.
		input.align(baseStartPos, 0);
		
		// -0-::2
		int fibVersion2 = reader.readUInt16() & 0xffff;
		
		donte.evenAndOddHeaders = (fibVersion2 & 0x0001) != 0;
		donte.widowControl = (fibVersion2 & 0x0002) != 0;
		document.getTableOptions().setRight2((fibVersion2 & 0x60) >> 5);
		// The high byte is kept as buildSource; bit 2, which writeFib sets for a nonzero style
		// depth, is not read.
		donte.buildSource = fibVersion2 >> 8;
		
		// -1-::2
		fibVersion2 = reader.readUInt16() & 0xffff;
		document.getTableOptions().setRight(fibVersion2 & 0x0003);
		document.getTableOptions().setTop((fibVersion2 & 0xFFFC) >> 2);
		
		// -2-::2
		fibVersion2 = reader.readUInt16() & 0xffff;
		donte.dispConsPS = (fibVersion2 & 0x100) != 0;
		donte.autoFormatAsYouTyping = (fibVersion2 & 0x200) != 0;
		ls.setActive((fibVersion2 & 0x800) != 0);
		ls.setHidden((fibVersion2 & 0x1000) != 0);
		donte.linkStyles = (fibVersion2 & 0x4000) != 0;
		donte.trackRevisions = (fibVersion2 & 0x8000) != 0;

		// -3-::2
		fibVersion2 = reader.readUInt16() & 0xffff;
		logFlag("fLockAtn", fibVersion2, 0x0010);
		logFlag("fProtEnabled", fibVersion2, 0x0200);
		logFlag("fDispFormFldSel", fibVersion2, 0x0400);
		logFlag("fLockRev", fibVersion2, 0x4000);

		donte.print2BContent = (fibVersion2 & 0x04) != 0;
		donte.hideSpellingErrors = (fibVersion2 & 0x08) != 0;
		// Protection type and page mode are set only when their bit is present, and later checks
		// overwrite earlier ones. Here 0x4000 (type 0) wins over 0x200 (type 2), which wins over
		// 0x10 (type 1), and the 616 group may replace all of them.
		if ((fibVersion2 & 0x10) != 0)
			donte.borderSettings.setProtectionType(1);
		if ((fibVersion2 & 0x20) != 0)
			donte.multiplePagesMode = 1;
		if ((fibVersion2 & 0x200) != 0)
			donte.borderSettings.setProtectionType(2);
		donte.borderSettings.setDisplayFormFieldSelection((fibVersion2 & 0x400) != 0);
		donte.setPrintAllHangingPunctuation((fibVersion2 & 0x0800) != 0);
		donte.printAndDisplayAnnotations = (fibVersion2 & 0x1000) != 0;
		
		if ((fibVersion2 & 0x4000) != 0)
			donte.borderSettings.setProtectionType(0);

		donte.embedTrueTypeFonts = (fibVersion2 & 0x8000) != 0;
		
		// Discards the truncated 16-bit copy of the compatibility flags; the 32-bit copies are
		// decoded later.
		reader.readUInt16();
		
		donte.defaultTabStop = reader.readUInt16() & 0xffff;
	
		// Turns the stored number back into a name through the shared table, with "" as the second
		// argument.
		donte.documentLanguageName = codePages.getNameOrDefault(reader.readUInt16() & 0xffff, "");

		ls.setLength(reader.readUInt16() & 0xffff);
		ls.setOffset(reader.readUInt16() & 0xffff);
		// The reserved word, three dates and the count and time fields are consumed without being
		// stored.
		reader.readUInt16();
		reader.readUInt32();
		reader.readUInt32();
		reader.readUInt32();
		reader.readInt16();
		reader.readInt32();
		reader.readInt32();
		reader.readInt32();
		reader.readInt16();
		reader.readInt32();
			
		fibVersion2 = reader.readUInt16() & 0xffff;
		document.getMailMerge().setRight(fibVersion2 & 0x3);
		document.getMailMerge().setTop((fibVersion2 & 0xFFFC) >> 2);

		fibVersion2 = reader.readUInt16() & 0xffff;
		document.getMailMerge().setStyleId(fibVersion2 & 0x3);
		donte.supressBORS = (fibVersion2 & 0x0400) != 0;
		donte.supressTBRules = (fibVersion2 & 0x0800) != 0;
		donte.mwSmallCaps = (fibVersion2 & 0x1000) == 0;
		donte.useMWPrintMerge = (fibVersion2 & 0x8000) == 0;

		reader.readInt32();
		reader.readInt32();
		reader.readInt32();
		reader.readInt16();
		reader.readInt32();
		reader.readInt32();
		donte.borderSettings.setPasswordHash(reader.readInt32());
			
		fibVersion2 = reader.readUInt16() & 0xffff;
		document.getFieldOptions().setLevels(fibVersion2 & 0x0007);
		document.getFieldOptions().setZoomPercent((fibVersion2 & 0x0FF8) >> 3);
		document.getFieldOptions().setOffset((fibVersion2 & 0x3000) >> 12);
		donte.fieldOptionsLocked = (fibVersion2 & 0x8000) != 0;
		// Picks the compatibility factory by version, checking the highest threshold first.
		// Example: version 270 fails 274 but passes 268, so createBase is used. The bit decoding
		// below may then overwrite options 0 to 31 and, on long enough records, the options above
		// them.
		if (fibVersion >= 274)
		{
			donte.compatSettings = CompatibilitySettings.createDefault();
		}
		else if (fibVersion >= 268)
		{
			donte.compatSettings = CompatibilitySettings.createBase();
		}
		else if (fibVersion >= 257)
		{
			donte.compatSettings = CompatibilitySettings.createExtended();
		}
		else if (fibVersion >= 217)
		{
			donte.compatSettings = CompatibilitySettings.createFull();
		}
		else
		{
			donte.compatSettings = CompatibilitySettings.createMaximal();
		}
		donte.compatSettings.setConfigured(true);

		CompatibilitySettings cs = donte.compatSettings;
		int i;
		// The 500 group begins with the first 32-bit copy of the compatibility flags and ends with
		// the two reserved words before the code page.
		if (baseEndPos >= 500)
		{
			decodeFlags(reader.readInt32(), cs);
			
			donte.sizeSpec.initialSize = reader.readUInt16() & 0xFFFF;
			
			fibVersion2 = reader.readUInt16() & 0xFFFF;
			donte.documentDirtyForLayout = (fibVersion2 & 0x0001) != 0;
			donte.characterSpacingControl = (fibVersion2 & 0x0006) >> 1;
			if ((fibVersion2 & 0x20) != 0)
				donte.multiplePagesMode = 2;
			// The two counts are read as signed shorts before the arrays and are used to cut each
			// array down to its real length.
			short nEdnDist = reader.readInt16();
			short nFtnDist = reader.readInt16();			
			donte.documentLanguageNameOther = SprmCodeMapper.toLanguageCode((fibVersion2 & 0x380) >> 7);
			donte.defaultKinsoku = (fibVersion2 & 0x400) != 0;

			char[] followingChars = StringDataReader.readCharArray(reader, true, 101);
			char[] leadingChars = StringDataReader.readCharArray(reader, true, 51);
			// A count above the array size is reported and clamped by Math.min to 101 or 51. A
			// negative count would make the String constructor throw.
			if (nEdnDist > 101)
				Warnings.reportCategory(options.styleSet, 0, "Too long following chars count, used defaults.");
			if (nFtnDist > 51)
				Warnings.reportCategory(options.styleSet, 0, "Too long leading chars count, used defaults.");
			donte.noLineBreaksBefore = new String(followingChars, 0, Math.min(nEdnDist, 101));
			donte.noLineBreaksAfter = new String(leadingChars, 0, Math.min(nFtnDist, 51));
			donte.drawingGridHorizontalOrigin = reader.readInt16();
			donte.drawingGridVerticalOrigin = reader.readInt16();
			donte.drawingGridHorizontalSpacing = reader.readInt16();
			donte.drawingGridVerticalSpacing = reader.readInt16();
		
			fibVersion2 = reader.readUInt16() & 0xFFFF;
			donte.displayHorizontalDrawingGridEvery = fibVersion2 & 0x007F;
			donte.gridDisplay = (fibVersion2 & 0x0080) != 0;
			donte.displayVerticalDrawingGridEvery = (fibVersion2 & 0x7F00) >> 8;
			donte.useMarginsForDrawingGridOrigin = (fibVersion2 & 0x8000) != 0;
			
			fibVersion2 = reader.readUInt16() & 0xFFFF;
			donte.outlineLevel = (fibVersion2 & 0x001e) >> 1;
			// Reverses writeFib's mapping: 0x20 with 0x40 gives 1, 0x20 alone gives 2, and no 0x20
			// gives 0.
			if ((fibVersion2 & 0x20) != 0)
				donte.viewKind = (fibVersion2 & 0x40) != 0 ? 1 : 2;
			else
				donte.viewKind = 0;
			donte.grammarChecked = (fibVersion2 & 0x0080) != 0;
			donte.saveSubsetFonts = (fibVersion2 & 0x0100) != 0;
			donte.hideLastVersion = (fibVersion2 & 0x0200) != 0;
			donte.htmlDocument = (fibVersion2 & 0x0800) != 0;
			donte.snapBorder = (fibVersion2 & 0x1000) == 0;
			donte.includeHeader = (fibVersion2 & 0x2000) == 0;

			// writeFib always stores zero here, so both version flags read back false for its own
			// records.
			fibVersion2 = reader.readUInt16() & 0xffff;
			donte.hasVersions = (fibVersion2 & 0x0001) != 0;
			donte.autoVersioning = (fibVersion2 & 0x0002) != 0;
			
			// Skips the 12 bytes of constant fields writeFib puts at this point.
			reader.skip(12);

			reader.readInt32();
			reader.readInt32();
			
			i = reader.readInt32();
			
			document.setPageCountCache(i);
			
			reader.readInt32();

			reader.skip(30);
			
			reader.readUInt32();
			reader.readUInt32();
			reader.readInt32();
			reader.readInt32();
			reader.readUInt32();
			
			document.getTableOptions().setLeft(reader.readInt16());
			document.getMailMerge().setLeft(reader.readInt16());

			reader.readUInt16();
			reader.readUInt16();
		}
		
		// The 544 group needs version 217 or more. On lower versions its fields are not read even
		// when the range is long enough.
		if (baseEndPos >= 544)
		{
			if (fibVersion >= 217)
			{
				reader.readUInt16();
				donte.codePageDefault = reader.readUInt16() & 0xffff;

				i = reader.readInt32();

				donte.revMarkingDisplay = (i & 0x2) != 0;
				donte.useSmallCaps = (i & 0x8) == 0;
					
				// writeFib always sets this gate bit, so for its records the load and proofing
				// fields below are always decoded.
				if ((i & 0x00000010000000) != 0)
				{
					donte.loadOverrideFormat = (i & 0x0000200) == 0;
					donte.loadAutoVersionComments = (i & 0x0000400) != 0;
					donte.loadSharedComments = (i & 0x0000800) != 0;

					donte.noGrammarMode = (i & 0x00f000) >> 12;

					donte.loadDeleteFormat = (i & 0x0010000) == 0;
					donte.loadReplaceFormat = (i & 0x0020000) == 0;

					donte.noSpellingMode = (i & 0xffc0000) >> 18;
				}
				
				// Second 32-bit copy of the compatibility flags; it overwrites what the 500 group
				// decoded.
				decodeFlags(reader.readInt32(), cs);

				i = reader.readInt32();
				cs.setOption32((i & 0x000000001) != 0);
				cs.setOption33((i & 0x000000002) != 0);
				cs.setOption34((i & 0x000000004) != 0);
				cs.setOption35((i & 0x000000008) == 0);
				cs.setOption36((i & 0x000000010) != 0);
				cs.setOption37((i & 0x000000020) != 0);
				cs.setOption38((i & 0x000000040) != 0);
				cs.setOption39((i & 0x000000080) != 0);
				cs.setOption40((i & 0x000000100) != 0);
				cs.setOption41((i & 0x000000200) != 0);

				// Options 42 to 63 are applied in stages as the range end passes 594, 616 and 674
				// (the last also needs version 274). Below each threshold those options keep their
				// factory values.
				if (baseEndPos >= 594)
				{
					cs.setOption42((i & 0x000000400) != 0);
					cs.setOption43((i & 0x000000800) != 0);
					cs.setOption44((i & 0x000001000) != 0);
					cs.setOption45((i & 0x000002000) != 0);
					cs.setOption46((i & 0x000004000) != 0);
					cs.setOption47((i & 0x000008000) != 0);
				}
					
				if (baseEndPos >= 616)
				{
					cs.setOption48((i & 0x000010000) != 0);
					cs.setOption49((i & 0x000020000) != 0);
				}
				
				if ((baseEndPos >= 674) && (fibVersion >= 274))
				{
					cs.setOption50((i & 0x000040000) != 0);
					cs.setOption51((i & 0x000080000) != 0);
					cs.setOption52((i & 0x000100000) != 0);
					cs.setOption53((i & 0x000200000) != 0);
					cs.setOption54((i & 0x000400000) != 0);
					cs.setOption55((i & 0x000800000) != 0);
					cs.setOption56((i & 0x001000000) != 0);
					cs.setOption57((i & 0x002000000) != 0);
					cs.setOption58((i & 0x004000000) != 0);
					cs.setOption59((i & 0x008000000) != 0);
					cs.setOption60((i & 0x010000000) != 0);
					cs.setOption61((i & 0x020000000) != 0);
					cs.setOption62((i & 0x040000000) != 0);
					// The long literal cast to int gives mask 0x80000000, the sign bit.
					cs.setOption63((i & (int)0x080000000l) != 0);
				}

				i = reader.readInt32();
				if ((baseEndPos >= 674) && (fibVersion >= 274))
				{
					cs.setOption64((i & 0x00000001) != 0);
				}

				reader.readInt32();
				reader.readInt32();
				reader.readInt32();
				reader.readInt32();
				reader.readInt32();

				i = reader.readInt32();
				
				document.getFieldOptions().setExtended((i & 0x0010000) != 0);
				donte.dontAutofitConstrainedTables = (i & 0x0800000) != 0;

				// Same gate as writeFib's constant bit 0x08000000; without it the four layout
				// flags keep their prior values.
				if ((i & 0x0008000000) != 0)
				{
					donte.dontVertical = (i & 0x0010000000) != 0;
					donte.useWord97LineBreakingRules = (i & 0x0020000000) != 0;
					donte.dontLineBreakBetweenAsianAndLatin = (i & 0x0040000000) == 0;
					donte.doNotSupressPGSPRMS = (i & ((int)0x80000000l)) != 0;
				}
			}
		}
		
		if (baseEndPos >= 594)
		{
			reader.readInt32();
			i = reader.readUInt16() & 0xffff;

			donte.automaticallyUpdateStyles = (i & 0x0001) == 0;
			donte.headerFieldsOnlyFromTemplate = (i & 0x0008) == 0;
			donte.enforceStylesLock = (i & 0x0010) != 0;

			// Mode 4 is checked last, so it wins when both bits are set. When neither is set, the
			// mode set earlier (1 or 2) or the prior value is kept.
			if ((i & 0x0040) != 0)
				donte.multiplePagesMode = 3;
			if ((i & 0x0080) != 0)
				donte.multiplePagesMode = 4;

			donte.enableRsidTracking = (i & 0x1000) != 0;
			donte.enableRsidBkmkTrackingOnEmpty = (i & 0x2000) != 0;
			donte.enableMathRsidTracking = (i & 0x4000) != 0;
			donte.enableRsidProperties = (i & 0x8000) != 0;

			donte.natureNoted = reader.readUInt16() & 0xFFFF;
			reader.readUInt16();
			donte.renderOptions.setZoomPercent(reader.readUInt16() & 0xffff);
			// The hash is stored whatever the page mode; writeFib writes zero here for modes other
			// than 3 and 4.
			donte.userProtectionHash = reader.readUInt16() & 0xffff;
			donte.rsidRoot = reader.readInt32();
			reader.readInt32();
			reader.readInt32();
			reader.readInt32();
			reader.readInt32();
			reader.readInt32();
			reader.readInt32();
			reader.readInt32();
			donte.rsidLastText = reader.readInt32();
		}
		
		// Needs version 217 as well as a range end of at least 616, so it is never read when the
		// 544 group was skipped for a low version.
		if ((baseEndPos >= 616) && (fibVersion >= 217))
		{
			i = reader.readInt32();

			logFlag("fTreatLockAtnAsReadOnly", i, 0x01);
			logFlag("fStyleLock", i, 0x02);
			logFlag("fAutoFmtOverride", i, 0x04);
			logFlag("fStyleLockEnforced", i, 0x20);
			logFlag("fFakeLockAtn", i, 0x40);
			
			if ((i & 0x00000001) != 0)
				donte.borderSettings.setProtectionType(3);
			boolean fStyleLock = ((i & 0x00000002) != 0);
			donte.borderSettings.setAutoFormatOverride(((i & 0x00000004) != 0));
			donte.removePersonalInformation = ((i & 0x00000008) != 0);
			donte.removeDateAndTime = ((i & 0x00000010) != 0);
			boolean fStyleLockEnforced = ((i & 0x00000020) != 0);
			donte.borderSettings.setStyleLock(fStyleLock);
			// OR-ed with the current value, so this read can turn enforcement on but never off.
			donte.borderSettings.setStyleLockEnforced(fStyleLockEnforced | donte.borderSettings.isStyleLockEnforced());
			if ((i & 0x00000040) != 0)
				donte.borderSettings.setProtectionType(-1);
			donte.showPasswordAlways = ((i & 0x00000080) != 0);
			donte.suppressBorders = ((i & 0x00000100) != 0);
			donte.locked  = ((i & 0x00000800) != 0);
			donte.lockedTheme  = ((i & 0x00001000) != 0);
			
			i = reader.readUInt16() & 0xFFFF;
			
			logFlag("fEnforceDocProt", i, 0x08);
			Text2.format("iDocProtCur: {0}", (i & 0x00000070) >> 4);
			donte.protectionSettings.visible = ((i & 0x00000001) != 0);
			donte.formsProtected = ((i & 0x00000002) != 0);
			donte.annotationsProtected = ((i & 0x00000004) != 0);
			// Takes the protection type from bits 4 to 6 only when 0x08 is set. Example: 0x38
			// gives (0x38 & 0x70) >> 4 = 3. This is the last place the type is set, so it
			// overrides the earlier checks.
			if ((i & 0x00000008) != 0)
				donte.borderSettings.setProtectionType(((i & 0x00000070) >> 4));
			document.getFieldOptions().setLocked((i & 0x00000080) != 0);

			reader.readUInt16();
			reader.readUInt16();
			reader.readInt32();
			reader.readUInt16();
			reader.readUInt16();
			reader.readInt32();
		}

		if ((baseEndPos >= 674) && (fibVersion >= 274))
		{
			reader.readInt32();
			i = reader.readInt32();
			donte.revisionViewMarkup = ((i & 0x00000001) == 0);
			donte.revisionViewComments = ((i & 0x00000002) == 0);
			donte.stylePaneSortMethod = (i & 0x000001e0) >> 5;
			// Overwrites the visibility flag already read from the protection word at 852.
			donte.protectionSettings.visible = ((i & 0x00000200) != 0);
			donte.compatibleVersion = ((i & 0x00000400) == 0);

			reader.readInt32();
			reader.readInt32();
			reader.readInt32();
			reader.readInt32();
		
			// The text properties are set through the same settings object that the rest of this
			// method fills.
			DocumentSettings2 donte2 = document.getLists();
			i = reader.readInt32();   
			donte2.textProperties.setTabStop( ((i & 0x00000003)));
			donte2.textProperties.setColumns(        ((i & 0x0000000c)) >> 2);
			donte2.textProperties.setLineSpacingRule(        ((i & 0x00000070)) >> 4);
			// Shift binds tighter than the comparison, so each test is a right-shifted masked bit
			// compared with zero.
			donte2.textProperties.setKeepLines(        ((i & 0x00000100)) >> 8 != 0 );
			donte2.textProperties.setAlignment(        ((i & 0x00000200)) >> 9);
			donte2.textProperties.setLineRule(    ((i & 0x00000400)) >> 10);
			donte2.textProperties.setKeepNext(        ((i & 0x00000800)) >> 11 != 0);
			donte2.textProperties.setWidowControl(        ((i & 0x00001000)) >> 12 != 0);
		
			short colorIndex = reader.readInt16();
			
			// The math font index is applied only when it is below the table count. Otherwise the math font
			// keeps its prior value.
			if (colorIndex < document.getAttributes().getCount())
				donte2.textProperties.setFontName(document.getAttributes().getFontNameAt(colorIndex));

			// The hanging and start indents are read as ints; the four ints that follow are read
			// and discarded (writeFib writes 120, 120, 0, 0 there).
			donte2.textProperties.setIndentHanging(reader.readInt32());
			donte2.textProperties.setIndentStart(reader.readInt32());
			reader.readInt32();
			reader.readInt32();
			reader.readInt32();
			reader.readInt32();

			donte2.textProperties.setLineSpacing(reader.readInt32());
		}
		
		// Runs after all bit decoding, so on legacy versions option 13 ends up true whatever the
		// stored flags say.
		if (DocumentRecord.isLegacyVersion(fibVersion))
			donte.compatSettings.setOption13(true);
		
		//------------------------
		reader.getStream().getLength();
	}
	//=======================================================================================
}
