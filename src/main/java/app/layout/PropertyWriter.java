/*
 * Serializes paragraph style properties into a binary sprm stream, mapping each internal property
 * key to a 16-bit code and a value encoding. createContext stores the mirrored flag and layout
 * flags that later writes read, then renders the properties. serialize starts with an 8-byte zero
 * placeholder and writes the list definition's paragraph properties. It then writes each
 * override's fill properties as a length-patched record. writeBody walks the source entries,
 * routing the block keys through writeIdEntry. After the walk it writes the layout flags and
 * several derived values.
 */
package app.layout;

import app.core.IntPairMap;
import app.core.Text2;

public final class PropertyWriter extends PropertyWriter3 {
   /**
    * Maps a short sprm code to the property key it encodes; the default branch of writeBody looks
    * keys up here, so key 1205 is written as code 17496.
    */
   public static IntPairMap shortSprms;
   /**
    * Keys written out of band: writeBody queues them with setPendingIds and writeIdEntry accepts
    * only these four.
    */
   public static int[] blockKeys = new int[]{1174, 1172, 1288, 1522};
   /**
    * Set by createContext; swaps the codes in writeSwitchedInt and makes key 1020's alignment go
    * through normalizeMode.
    */
   public boolean mirrored;
   /**
    * Layout flags from createContext; when null, the flag block after the walk is skipped.
    */
   public LayoutFlags flags;

   public PropertyWriter(LayoutContext context) throws Exception {
      super(context);
   }

   public final ListOverrideReader createContext(StyleProperties2 properties, LayoutFlags flags, boolean mirrored) throws Exception {
      this.mirrored = mirrored;
      this.flags = flags;
      // Both fields are assigned before render, so any writing it triggers sees the new context.
      return new ListOverrideReader(properties.getIndex(), super.render(properties));
   }

   public final byte[] serialize(ListStyleDefinition resolver) throws Exception {
      // Eight zero bytes open the output before any property.
      this.writer.getSink().writeLong(0L);
      this.source = resolver.getParaProps();
      this.writeBody();

      // Only overrides with fill properties produce a record. Each record is a sized header with
      // code 50790 and the override type, then the body, then patchLengthPrefix fills the length
      // in from the header position.
      for (ShapeAttributes target : resolver.getOverrides()) {
         if (target.getFillProperties() != null) {
            long header = this.writeSizedHeader(50790, target.getType());
            this.source = target.getFillProperties();
            this.writeBody();
            this.patchLengthPrefix(header);
         }
      }

      return this.takeBytes();
   }

   @Override
   public final void writeBody() throws Exception {
      this.setPendingIds(blockKeys);

      for(int index = 0; index < this.source.getCount(); ++index) {
         int key = this.source.keyAt(index);
         Object value = this.source.getValue(index);
         // Pending block keys below the current key are handled first, so they keep their place
         // among the ordinary keys.
         this.flushIdsBelow(key);
         switch(key) {
            case 1000:
               // Key 1000 is written only in nested context and ignored otherwise.
               if (this.isNested()) {
                  this.writeShortValue(17920, value);
               }
               break;
            case 1020:
               // Mirrored layouts pass the alignment through StyleProperties2.normalizeMode before
               // it is written under code 9219.
               int alignment = (Integer)value;
               if (this.mirrored) {
                  alignment = StyleProperties2.normalizeMode(alignment);
               }

               this.writer.writeShortByte(9219, alignment);
               break;
            case 1030:
               // Boolean keys 1030 to 1060 use codes 9220 to 9223, and keys 1070 to 1100 use codes
               // 9267 to 9270.
               this.writeBooleanValue(9220, value);
               break;
            case 1040:
               this.writeBooleanValue(9221, value);
               break;
            case 1050:
               this.writeBooleanValue(9222, value);
               break;
            case 1060:
               this.writeBooleanValue(9223, value);
               break;
            case 1070:
               this.writeBooleanValue(9267, value);
               break;
            case 1080:
               this.writeBooleanValue(9268, value);
               break;
            case 1090:
               this.writeBooleanValue(9269, value);
               break;
            case 1100:
               this.writeBooleanValue(9270, value);
               break;
            case 1110:
               this.writeNumberValue(9738, value);
               break;
            case 1120:
               this.writeShortValue(17931, value);
               break;
            case 1125:
               // Key 1125 ignores its value and reads the layout state from the source, which must
               // then be a StyleProperties2; a null state writes nothing.
               LayoutState state = ((StyleProperties2)this.source).getContent();
               if (state != null) {
                  // A dirty state writes flag 9283 on its own, whether or not the record below
                  // follows.
                  if (state.isDirty()) {
                     this.writer.writeShortFlag(9283, true);
                  }

                  // Fixed-layout record: a code short, a -128 byte, an enabled byte and a zero
                  // byte, then the text's index in idMapper. After these come a date value, nine
                  // flag bytes, nine value bytes, a zero short, nine little-endian ints, and the
                  // third text in a 64-unit field.
                  if (state.needsUpdate()) {
                     this.writer.writeShort((short)-14779);
                     this.writer.writeByte((byte)-128);
                     this.writer.getSink().getPosition();
                     this.writer.writeByte((byte)(state.isEnabled2() ? 1 : 0));
                     this.writer.writeByte((byte)0);
                     this.writer.writeShortLE((short)idMapper.getOrAddIndex(state.getText()));
                     DateEncoding.writeDateValue(state.getType2(), this.writer);

                     // The flag, value and other-value arrays must each hold at least nine
                     // entries; only the first nine are written, and values are cast to bytes or
                     // ints as shown.
                     for(int i = 0; i < 9; ++i) {
                        this.writer.writeByte(state.getFlags()[i]);
                     }

                     for(int i = 0; i < 9; ++i) {
                        this.writer.writeByte((byte)state.getValues()[i]);
                     }

                     this.writer.writeShortLE((short)0);

                     for(int i = 0; i < 9; ++i) {
                        this.writer.writeIntLE(state.getOtherValues()[i]);
                     }

                     BinaryStringIo.writeFixedUnicode(state.getText3(), this.writer, 64);
                     this.writer.getSink().getPosition();
                  }
               }
               break;
            case 1130:
               this.writeBooleanValue(9228, value);
               break;
            case 1140:
               // Only tab lists without custom tabs are written here; lists with custom tabs are
               // written under block key 1172 in writeIdEntry.
               TabStopList tabs = ((StyleProperties2)this.source).getHeader();
               if (tabs != null && !tabs.hasCustomTabs()) {
                  EntryWriter.writeOrdering(tabs, this.writer);
               }
               break;
            case 1145:
               this.writeBooleanValue(9328, (Boolean)value);
               break;
            case 1150:
               // Keys 1150 and 1160 use opposite codes and mirroring swaps both. For example, 1150
               // writes code 33806 normally and 33807 when mirrored.
               this.writeSwitchedInt((Integer)value, 33806, 33807);
               break;
            case 1160:
               this.writeSwitchedInt((Integer)value, 33807, 33806);
               break;
            case 1170:
               this.writeShortValue(33809, value);
               break;
            case 1200:
               this.writeShortValue(42003, value);
               break;
            case 1210:
               this.writeBooleanValue(9307, value);
               break;
            case 1220:
               this.writeShortValue(42004, value);
               break;
            case 1230:
               this.writeBooleanValue(9308, value);
               break;
            case 1240:
               this.writeBooleanValue(9271, value);
               break;
            case 1250:
               this.writeBooleanValue(9272, value);
               break;
            case 1260:
               this.writeBooleanValue(9287, value);
               break;
            case 1270:
               this.writeBooleanValue(9288, value);
               break;
            case 1280:
               this.writeNumberValue(9792, value);
               break;
            case 1350:
               // Group-field keys 1350 to 1390 use codes 25636 to 25640 and key 1400 uses 26153;
               // the nested forms of 1350 to 1390 go out under block key 1522.
               this.writeGroupField(25636, value);
               break;
            case 1360:
               this.writeGroupField(25637, value);
               break;
            case 1370:
               this.writeGroupField(25638, value);
               break;
            case 1380:
               this.writeGroupField(25639, value);
               break;
            case 1390:
               this.writeGroupField(25640, value);
               break;
            case 1400:
               this.writeGroupField(26153, value);
               break;
            case 1410:
               this.writeBooleanValue(9258, value);
               break;
            case 1430:
               // A level of type 0 sets bit 15, so value 3 of type 0 is written as 32771.
               LevelPair level = (LevelPair)value;
               int levelValue = level.getValue();
               if (level.getType() == 0) {
                  levelValue |= 32768;
               }

               this.writer.writeShortShort(17451, levelValue);
               break;
            case 1440:
               // Keys 1440 and 1450 share one short, with 1450 shifted left by 3. For example, 2
               // and 1 give 10. Key 1450 has no case and no shortSprms entry, so it is written
               // only here.
               int combined = (Integer)this.source.getLocal(1440) | (Integer)this.source.getLocal(1450) << 3;
               this.writer.writeShortShort(17452, combined);
               break;
            case 1460:
               // Records whose level is 65535 are skipped.
               if (((InheritableAttributes)value).getLevel() != 65535) {
                  this.writeRecord(17453, value);
               }
               break;
            case 1470:
               this.writeBooleanValue(9265, value);
               break;
            case 1480:
               this.writeShortValue(17466, value);
               break;
            case 1490:
               this.writeShortValue(33838, value);
               break;
            case 1500:
               this.writeShortValue(33839, value);
               break;
            case 1510:
               this.writeShortValue(17465, value);
               break;
            case 1520:
               this.writeBooleanValue(9264, value);
               break;
            case 1560:
               this.writeBooleanValue(9281, (Boolean)value);
               break;
            case 1585:
               this.writeIntValue(25701, value);
               break;
            case 1590:
               this.writeNumberValue(9329, (Integer)value);
               break;
            case 1660:
               this.writeBooleanValue(9314, value);
               break;
            default:
               // Any other key is written as a short when shortSprms has a code for it and is
               // skipped otherwise.
               int mapped = shortSprms.getKey(key);
               if (mapped != Integer.MIN_VALUE) {
                  this.writeShortValue(mapped, (Integer)value);
               }
         }
      }

      // Block keys the walk never reached are written after it.
      this.flushAllPending();
      // A non-zero depth writes both flag 9238 and the depth under code 26185; the other flags are
      // written only when true.
      if (this.flags != null) {
         if (this.flags.pending) {
            this.writer.writeShortFlag(9291, this.flags.pending);
         }

         if (this.flags.block) {
            this.writer.writeShortFlag(9292, this.flags.block);
         }

         if (this.flags.depth != 0) {
            this.writer.writeShortFlag(9238, true);
         }

         if (this.flags.inline) {
            this.writer.writeShortFlag(9239, this.flags.inline);
         }

         if (this.flags.depth != 0) {
            this.writer.writeShortInt(26185, this.flags.depth);
         }
      }

      // These derived values follow the flags, each read from the key named in its call.
      this.writeShortOf(33885, 1150);
      this.writeShortOf(33886, 1160);
      this.writeShortOf(33888, 1170);
      this.writeNumberOf(9313, 1020);
      this.writeBooleanOf(9325, 1022);
      this.writeIntOf(25703, 1580);
      this.writeNestedContent(50799, 9828);
   }

   // mirrored layouts swap the two sprm codes
   public final void writeSwitchedInt(int value, int normalSprm, int mirroredSprm) throws Exception {
      int sprm = this.mirrored ? mirroredSprm : normalSprm;
      this.writer.writeShortShort(sprm, value);
   }

   @Override
   public final void writeIdEntry(int key) throws Exception {
      // Accepts only the four block keys; anything else throws IllegalStateException.
      switch(key) {
         case 1172:
            TabStopList tabs = ((StyleProperties2)this.source).getHeader();
            if (tabs != null && tabs.hasCustomTabs()) {
               EntryWriter.writeOrdering(tabs, this.writer);
            }
            break;
         case 1174:
            // Line spacing from key 1650: rule 1 negates the value, and the trailing short is 1
            // only for rule 2. For example, value 240 with rule 1 writes -240 then 0.
            if (this.source.hasKey(1650)) {
               LineSpacing spacing = (LineSpacing)this.source.getLocal(1650);
               int amount = spacing.getRule() == 1 ? -spacing.getValue() : spacing.getValue();
               this.writer.writeShort((short)25618);
               this.writer.writeShortLE((short)amount);
               this.writer.writeShortLE((short)(spacing.getRule() == 2 ? 1 : 0));
            }
            break;
         // Key 1288 stands for a group of flag and derived values, written in this order.
         case 1288:
            this.writeFlagsTwo();
            this.writeFlagsOne();
            this.writeShortOf(33818, 1310);
            this.writeCombinedShift(9755, 1320, 1330);
            this.writeNumberOf(9251, 1340);
            break;
         case 1522:
            // The level here comes from the source's box, not from a passed value; 65535 skips the
            // nested record.
            if (((StyleProperties2)this.source).getBox().getLevel() != 65535) {
               this.writeNestedRecordOf(50765, 1460);
            }

            this.writeNestedFieldOf(50766, 1350);
            this.writeNestedFieldOf(50767, 1360);
            this.writeNestedFieldOf(50768, 1370);
            this.writeNestedFieldOf(50769, 1380);
            this.writeNestedFieldOf(50770, 1390);
            break;
         default:
            throw new IllegalStateException(Text2.format("Invalid block key {0}.", key));
      }
   }

   static {
      // Each put pairs a short sprm code with the property key it encodes, for the default branch
      // of writeBody.
      IntPairMap map = shortSprms = new IntPairMap();
      map.put(17496, 1205);
      map.put(17497, 1225);
      map.put(17495, 1175);
      map.put(17494, 1165);
      map.put(17493, 1155);
   }
}
