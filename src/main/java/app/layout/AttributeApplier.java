/*
 * Writes a PageSetup's stored settings as a series of id-tagged records, using inherited helpers
 * that each take a record id and the source key to read. wrapAttributes passes the setup to the
 * inherited render and wraps its output in an EmbeddedBlob. writeBody reads the setup from the
 * inherited source field, stores one default, then writes records in a fixed order. It writes a
 * few keys by hand because their stored values must be shifted, packed or expanded first.
 */
package app.layout;

public final class AttributeApplier extends PropertyWriter3 {
   public AttributeApplier(LayoutContext context) throws Exception {
      super(context);
   }

   @Override
   public final void writeIdEntry(int id) {
      throw new UnsupportedOperationException();
   }

   public final EmbeddedBlob wrapAttributes(PageSetup setup) throws Exception {
      return new EmbeddedBlob(super.render(setup));
   }

   @Override
   public final void writeBody() throws Exception {
      PageSetup setup = (PageSetup)this.source;
      // The default for key 2200 is stored before any record is written because
      // writeShortOf(20508, 2200) further down reads that key. It applies only when a first-page
      // header exists and no value was set.
      if (setup.hasFirstPageHeader() && !setup.hasKey(2200)) {
         setup.setPageHeight((Integer)PageSetup.getOption(2200));
      }

      this.writeNumberOf(12297, 2030);
      this.writeNumberOf(12302, 2010);
      this.writeNumberOf(12288, 2020);
      this.writeBooleanOf(12298, 2040);
      this.writeBooleanOf(12305, 2050);
      this.writeBooleanOf(12313, 2060);
      this.writeShortOf(20487, 2070);
      this.writeShortOf(20488, 2080);
      this.writeShortOf(20518, 2090);
      this.writeNegatedBooleanOf(12306, 2100);
      this.writeNumberOf(12307, 2110);
      this.writeShortOf(20501, 2120);
      this.writeGroupOf(28715, 2130);
      this.writeGroupOf(28716, 2140);
      this.writeGroupOf(28717, 2150);
      this.writeGroupOf(28718, 2160);
      this.writeShortOf(36913, 2170);
      if (this.source.hasKey(2180)) {
         // The stored value is written one lower, so a stored 3 goes out as 2.
         this.writer.writeShortShort(20507, (Integer)this.source.getValue(2180) - 1);
      }

      this.writeNumberOf(12289, 2190);
      this.writeShortOf(20508, 2200);
      this.writeNumberOf(12317, 2210);
      if (this.source.hasKey(2220) || this.source.hasKey(2230) || this.source.hasKey(2240)) {
         // Packs three settings into one value: bits 0-2, the negated flag at bit 3, the rest from bit 5.
         int packed = ((Integer)this.source.getValue(2220)).intValue() | (!(Boolean)this.source.getValue(2230) ? 1 : 0) << 3 | (Integer)this.source.getValue(2240) << 5;
         // For example 2220 = 2, 2230 = false and 2240 = 1 give 2 | 1 << 3 | 1 << 5 = 2 + 8 + 32 =
         // 42. Once any one of the three keys is present, all three are read.
         this.writer.writeShortShort(21039, packed);
      }

      // Keys 2130 to 2160 were already written as groups above, and here the same keys go out
      // again under the nested-field record ids.
      this.writeNestedFieldOf(53812, 2130);
      this.writeNestedFieldOf(53813, 2140);
      this.writeNestedFieldOf(53814, 2150);
      this.writeNestedFieldOf(53815, 2160);
      this.writeIntOf(28730, 2250);
      this.writeShortOf(45087, 2260);
      this.writeShortOf(45088, 2270);
      this.writeShortOf(45089, 2280);
      this.writeShortOf(45090, 2290);
      this.writeShortOf(36899, 2300);
      this.writeShortOf(36900, 2310);
      this.writeShortOf(45093, 2312);
      this.writeShortPairOf(45079, 2320);
      this.writeShortPairOf(45080, 2330);
      this.writeNumberOf(12314, 2340);
      Object value = this.source.getLocal(2350);
      // A missing value and a value of 0 both write nothing. Any other value is written one lower,
      // so 1 becomes 0.
      if (value != null && (Integer)value != 0) {
         this.writer.writeShortShort(20491, (Integer)value - 1);
      }

      this.writeBooleanOf(12293, 2360);
      this.writeShortOf(36876, 2370);
      ItemList16 items = (ItemList16)this.source.getLocal(2380);
      if (items != null) {
         // Each item writes its first measurement under 61955 tagged with its index. Every item
         // except the last also writes its second under 61956, so three items give three firsts
         // and two seconds.
         for(int index = 0; index < items.size(); ++index) {
            this.writer.writeShortByte(61955, index);
            this.writer.writeShort((short)items.get(index).getFirstTwips());
            if (index < items.size() - 1) {
               this.writer.writeShortByte(61956, index);
               this.writer.writeShort((short)items.get(index).getSecondTwips());
            }
         }
      }

      this.writeBooleanOf(12294, 2390);
      this.writeShortPairOf(36886, 2400);
      this.writeBooleanOf(12842, 2410);
      this.writeIntOf(28720, 2420);
      this.writeShortOf(20530, 2430);
      this.writeShortOf(20531, 2440);
      this.writeBooleanOf(12840, 2450);
      this.writeNumberOf(12347, 2500);
      this.writeNumberOf(12348, 2510);
      this.writeNumberOf(12350, 2610);
      this.writeShortOf(20543, 2520);
      this.writeShortOf(20544, 2530);
      this.writeShortOf(20545, 2620);
      this.writeShortOf(20546, 2630);
      this.writeNestedContent(53827, 12857);
   }
}
