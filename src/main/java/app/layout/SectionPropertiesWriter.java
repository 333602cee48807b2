/*
 * Writes a page section's properties as RTF section control words through the reader context's
 * output writer. writeSection chooses between a plain write and a revision write.
 * writeSectionProps walks the section's keyed attributes in index order. It writes most of them at
 * once and gathers a few into fields that are written after the loop. Those fields are shared
 * between calls, so each writeSectionProps call resets them first.
 */
package app.layout;

import app.core.ShortConverter;
import app.core.Text2;

public final class SectionPropertiesWriter {
   /**
    * Scratch state for one writeSectionProps call. rtl picks the direction keyword at the end,
    * balanceColumns turns off column widths, and borderFlags gathers page border option bits.
    */
   public boolean rtl;
   public int borderFlags;
   public boolean balanceColumns;
   public ReaderContext writer;
   /**
    * Static switch that is checked only for attribute keys the switch does not handle.
    */
   public static boolean debug;

   public SectionPropertiesWriter(ReaderContext writer) {
      this.writer = writer;
   }

   public final void writeSection(PageSetup section) throws Exception {
      // A section with child values is written twice. A reset clone is written as the current
      // properties and the section itself goes inside an \*\oldsprops group, with the revision
      // author and date between them.
      if (section.hasChildValues()) {
         PageSetup revised = (PageSetup)section.cloneDetached();
         revised.reset();
         this.writeSectionProps(revised, true);
         NamedType revision = section.getContext();
         RtfWriter2 output = this.writer.getCharMap();
         // The author text is interned through the font state to get the index written after
         // \srauth. The date is encoded with the same table helper the move-range writer uses.
         output.writeControlText("\\srauth", this.writer.getFontState().internAuthor(revision.getText()));
         output.writeControlText("\\srdate", RtfWordTables.encodeDateTime(revision.getType2()));
         this.writer.getCharMap().newline();
         output.openNamedGroup("\\*\\oldsprops");
         this.writeSectionProps(section, false);
         output.closeGroup();
      } else {
         this.writeSectionProps(section, true);
      }

   }

   public final void writeSectionProps(PageSetup section, boolean writeDefaults) throws Exception {
      // \sectd is written only when writeDefaults is true. writeSection passes true for the
      // current properties and false for the old-properties group.
      if (writeDefaults) {
         this.writer.getCharMap().writeIfValid("\\sectd");
      }

      // Reset here because writeSection calls this method twice on the same instance. Without it,
      // the second call would inherit direction, balancing and border bits from the first.
      this.rtl = this.balanceColumns = false;
      this.borderFlags = 0;
      int index = 0;

      // Attributes come in the section's own index order, and the keywords are written in that
      // order.
      for(int count = section.getCount(); index < count; ++index) {
         int key = section.keyAt(index);
         Object value = section.getValue(index);
         switch(key) {
         case 2010:
            // Enumerated values go through keyword tables that map the integer to a control word,
            // and writeIfValid gets whatever the table returns.
            this.writer.getCharMap().writeIfValid(RtfKeywordTables.pageNumberFormatKeyword((Integer)value));
            break;
         case 2020:
            this.writer.getCharMap().writeIfValid(RtfKeywordTables.pageNumberHyphenationKeyword((Integer)value));
            break;
         case 2030:
            this.writer.getCharMap().writeIfValid(RtfKeywordTables.sectionBreakKeyword((Integer)value));
            break;
         case 2040:
            this.writer.getCharMap().writeBoolControl("\\titlepg", (Boolean)value);
            break;
         case 2050:
            this.writer.getCharMap().writeBoolControl("\\pgnrestart", (Boolean)value);
            break;
         case 2060:
            this.writer.getCharMap().writeBoolControl("\\linebetcol", (Boolean)value);
            break;
         case 2070:
            this.writer.getCharMap().writeControlText("\\binfsxn", ShortConverter.toInt(value));
            break;
         case 2080:
            this.writer.getCharMap().writeControlText("\\binsxn", ShortConverter.toInt(value));
            break;
         case 2090:
            this.writer.getCharMap().writeControlText("\\psz", (Integer)value);
            break;
         case 2100:
            // The stored boolean is negated before it is written.
            this.writer.getCharMap().writeBoolControl("\\endnhere", !(Boolean)value);
            break;
         case 2110:
            this.writer.getCharMap().writeIfValid(RtfKeywordTables.lineNumberRestartKeyword((Integer)value));
            break;
         case 2120:
            this.writer.getCharMap().writeControlText("\\linemod", (Integer)value);
            break;
         case 2130:
            this.writer.getCharMap().writeIfValid("\\pgbrdrt");
            BorderWriter.writeBorderIfPresent(this.writer, (BorderSpec2)value);
            break;
         case 2140:
            this.writer.getCharMap().writeIfValid("\\pgbrdrl");
            BorderWriter.writeBorderIfPresent(this.writer, (BorderSpec2)value);
            break;
         case 2150:
            this.writer.getCharMap().writeIfValid("\\pgbrdrb");
            BorderWriter.writeBorderIfPresent(this.writer, (BorderSpec2)value);
            break;
         case 2160:
            this.writer.getCharMap().writeIfValid("\\pgbrdrr");
            BorderWriter.writeBorderIfPresent(this.writer, (BorderSpec2)value);
            break;
         case 2170:
            this.writer.getCharMap().writeControlText("\\sectlinegrid", (Integer)value);
            break;
         case 2180:
            this.writer.getCharMap().writeControlText("\\linestarts", (Integer)value);
            break;
         case 2190:
            this.writer.getCharMap().writeControlText("\\pgnhn", (Integer)value);
            break;
         case 2200:
            this.writer.getCharMap().writeIfChanged("\\pgnstarts", (Integer)value, 1);
            break;
         case 2210:
            // Only value 2 passes true for \lndscpsxn; every other value passes false.
            this.writer.getCharMap().writeBoolControl("\\lndscpsxn", (Integer)value == 2);
            break;
         case 2220:
            // Value 1 sets bit 1 and value 2 sets bit 2; other values add nothing. Example: 2220 =
            // 2 with 2230 = false leaves the flags at 10.
            switch((Integer)value) {
            case 1:
               this.borderFlags |= 1;
               break;
            case 2:
               this.borderFlags |= 2;
            }
            break;
         case 2230:
            if (!(Boolean)value) {
               this.borderFlags |= 8;
            }
            break;
         case 2240:
            if ((Integer)value == 1) {
               this.borderFlags |= 32;
            }
            break;
         // Keys 2250 and 10010 are accepted and write nothing, so they never reach the default
         // branch.
         case 2250:
         case 10010:
            break;
         case 2260:
            this.writer.getCharMap().writeControlText("\\pgwsxn", (Integer)value);
            break;
         case 2270:
            this.writer.getCharMap().writeControlText("\\pghsxn", (Integer)value);
            break;
         case 2280:
            this.writer.getCharMap().writeControlText("\\marglsxn", (Integer)value);
            break;
         case 2290:
            this.writer.getCharMap().writeControlText("\\margrsxn", (Integer)value);
            break;
         case 2300:
            this.writer.getCharMap().writeControlText("\\margtsxn", (Integer)value);
            break;
         case 2310:
            this.writer.getCharMap().writeControlText("\\margbsxn", (Integer)value);
            break;
         case 2312:
            this.writer.getCharMap().writeControlText("\\guttersxn", (Integer)value);
            break;
         case 2320:
            this.writer.getCharMap().writeControlText("\\headery", (Integer)value);
            break;
         case 2330:
            this.writer.getCharMap().writeControlText("\\footery", (Integer)value);
            break;
         case 2340:
            this.writer.getCharMap().writeIfValid(RtfKeywordTables.verticalAlignKeyword((Integer)value));
            break;
         case 2350:
            this.writer.getCharMap().writeControlText("\\cols", (Integer)value);
            break;
         case 2360:
            // Only affects key 2380 if it comes earlier in index order, because the column list
            // checks the value held at that moment.
            this.balanceColumns = (Boolean)value;
            break;
         case 2370:
            this.writer.getCharMap().writeControlText("\\colsx", (Integer)value);
            break;
         case 2380:
            ItemList16 columns = (ItemList16)value;
            if (!this.balanceColumns) {
               for(int column = 0; column < columns.size(); ++column) {
                  // Column numbers start at 1: the first list entry writes \colno1, then its width
                  // and the space to its right, in twips.
                  this.writer.getCharMap().writeControlText("\\colno", column + 1);
                  this.writer.getCharMap().writeControlText("\\colw", columns.get(column).getFirstTwips());
                  this.writer.getCharMap().writeControlText("\\colsr", columns.get(column).getSecondTwips());
               }
            }
            break;
         case 2390:
            this.writer.getCharMap().writeBoolControl("\\sectunlocked", (Boolean)value);
            break;
         case 2400:
            this.writer.getCharMap().writeControlText("\\linex", (Integer)value);
            break;
         case 2410:
            this.writer.getCharMap().writeBoolControl("\\rtlgutter", (Boolean)value);
            break;
         case 2420:
            this.writer.getCharMap().writeControlText("\\sectexpand", (Integer)value);
            break;
         case 2430:
            this.writer.getCharMap().writeIfValid(RtfKeywordTables.sectionColumnKeyword((Integer)value));
            break;
         case 2440:
            this.writer.getCharMap().writeControlText("\\stextflow", (Integer)value);
            break;
         case 2450:
            // Only stored here. The direction keyword is written after the loop, so it follows all
            // keyed attributes.
            this.rtl = (Boolean)value;
            break;
         default:
            if (debug) {
               Text2.format("Unhandled section attribute: {0}", key);
            }
         }
      }

      // Footnote and endnote settings are read through getLocal by fixed key, not from the
      // iterated attributes, so they come after the loop's output.
      this.writer.getCharMap().writeIfValid(RtfKeywordTables.footnotePositionKeyword(section.getLocal(2500)));
      Object footnoteStart = section.getLocal(2520);
      // Start numbers are written only when present, and writeIfChanged gets 1 as its reference
      // value.
      if (footnoteStart != null) {
         this.writer.getCharMap().writeIfChanged("\\sftnstart", (Integer)footnoteStart, 1);
      }

      Object endnoteStart = section.getLocal(2620);
      if (endnoteStart != null) {
         this.writer.getCharMap().writeIfChanged("\\saftnstart", (Integer)endnoteStart, 1);
      }

      this.writer.getCharMap().writeIfValid(RtfKeywordTables.footnoteRestartKeyword(section.getLocal(2510)));
      this.writer.getCharMap().writeIfValid(RtfKeywordTables.endnoteRestartKeyword(section.getLocal(2610)));
      this.writer.getCharMap().writeIfValid(RtfKeywordTables.footnoteNumberKeyword(section.getLocal(2530)));
      this.writer.getCharMap().writeIfValid(RtfKeywordTables.endnoteNumberKeyword(section.getLocal(2630)));
      // When the document's isHidden6 is true, no direction keyword is written, even if rtl was
      // set.
      if (!this.writer.getDocument().isHidden6()) {
         this.writer.getCharMap().writeIfValid(this.rtl ? "\\rtlsect" : "\\ltrsect");
      }

      // borderFlags goes out last, with 0 passed as the reference value.
      this.writer.getCharMap().writeIfChanged("\\pgbrdropt", this.borderFlags, 0);
   }
}
