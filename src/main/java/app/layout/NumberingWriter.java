/*
 * Serializes a list collection into a binary record stream and records where each block lands in
 * the part's tables97 entries. writeNumbering must run first, because it stores the part and
 * writer that the other write methods use. It then writes the list table, every list's level
 * records, the override block and the name list, in that order. Each paragraph record packs layout
 * numbers, a flag byte, a level-character table and the property bytes from the two encoders built
 * in the constructor.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.ListUtils;
import java.util.ArrayList;

public final class NumberingWriter
{
   public DocumentRecord part;
   public BinaryWriter output;
   public ListCollection numbering;
   public PropertyWriter paragraphWriter;
   public RecordEncoder runWriter;
   
   public NumberingWriter(LayoutContext context, ListCollection model) throws Exception
   {
      numbering = model;
      paragraphWriter = new PropertyWriter(context);
      runWriter = new RecordEncoder(context);
   }
   
   public final void writeParagraph(ParagraphProperties6 property) throws Exception
   {
      output.writeIntLE(property.getLineSpacing());
      output.writeByte((byte)property.getFontCode());

      int paragraphFlags = 0;
      
      // Casting to byte and masking with 0xFF keeps a negative value from filling the upper bits.
      // For example, spaceBefore 1 with keepWithNext and bidi set gives 1|4|16 = 21.
      paragraphFlags |= (byte)property.getSpaceBefore() & 0xFF;
      paragraphFlags |= 0 | (property.isKeepWithNext() ? 4 : 0) | (property.isNotLastLevel() ? 8 : 0)
                      | (property.isBidi() ? 16 : 0) | (property.isContextualSpacing() ? 32 : 0)
                      | (property.isSuppressLineNumbers() ? 64 : 0) | (property.extraFlag ? 128 : 0);

      output.writeByte((byte)paragraphFlags);
      
      String id = property.getFontName();
      byte[] data = new byte[9];
      
      // Records the 1-based position of each level character in the name, up to nine. For a name
      // whose level characters sit at indexes 0 and 3, data holds 1, 4 and then zeros.
      for (int i = 0, ii = 0; i < id.length(); i++)
      {
         if (ParagraphProperties6.isLevelChar(id.charAt(i)))
         {
            data[ii] = (byte)(i + 1);

            if (++ii >= 9) break;
         }
      }

      output.writeBytes(data);
      output.writeByte((byte)property.getIndentLeft());
      output.writeIntLE(property.getIndentHanging());
      output.writeIntLE(property.getIndentRight());
      
      LayeredAttributes atts = property.getAttributeStorage();
      
      // These attribute values must be set before createSection below, so that the encoded run
      // data includes them.
      if (property.hasStyleDefinition())
      {
         atts.setLocal(480, property.getStyleIndex());
         atts.setLocal(490, 1);
      }
      else
      {
         atts.setLocal(480, 0);
         atts.setLocal(490, 0);
      }

      ByteArrayKey runData = runWriter.createSection(property.getAttributeStorage(), null, false);

      // Each length is stored in a single byte ahead of the data, and the paragraph bytes come
      // before the run bytes, in the reverse of the order the lengths are written.
      output.writeByte((byte)runData.getData().length);

      ByteArrayKey paragraphData = paragraphWriter.createContext(property.getLineFormat(), null, property.getLineFormat().isEnabled());

      output.writeByte((byte)paragraphData.getData().length);

      int levelIndex = 0;
      
      // A level 2 entry that is not the last level writes 3; a last-level entry writes 0.
      if (property.isNotLastLevel())
      {
         levelIndex = property.getLevel() + 1;
      }

      output.writeShortLE((short)levelIndex);
      output.writeBytes(paragraphData.getData());
      output.writeBytes(runData.getData());
      BinaryStringIo.writeFixedString(property.getFontName(), Integer.MAX_VALUE, output, true, false);
   }

   public final void writeListLevels(ListDefinition level) throws Exception
   {
      ItemList properties = level.getEffectiveProperties();
      
      for (int i = 0; i < properties.getCount(); i++)
      {
         writeParagraph(properties.get(i));
      }
   }

   public final void writeNumbering(DocumentRecord part, BinaryWriter output) throws Exception
   {
      this.part = part;
      this.output = output;
      
      // The list table starts at the current stream length even when there are no lists, in which
      // case its recorded size stays 0.
      part.tables97.property74.first = (int)output.getSink().getLength();

      IntPair5 listRange = part.tables97.property74;
      int listSize = 0;
      
      if (numbering.getLevelCount() != 0)
      {
         int start = (int)output.getSink().getLength();

         output.writeShortLE((short)numbering.getLevelCount());

         for (int i = 0; i < numbering.getLevelCount(); i++)
         {
            ListDefinition list = numbering.getLevel(i);
            
            output.writeIntLE(list.getSortKey());
            output.writeIntLE(list.getPriority());

            ItemList listProperties = list.getEffectiveProperties();
            
            // Each list record holds a 4-byte sort key, a 4-byte priority, nine 2-byte style ids
            // and a 2-byte outline value, which is 28 bytes. With two lists the table is 2 + 56 =
            // 58 bytes.
            for (int ii = 0; ii < 9; ii++)
            {
               int styleId = 4095;
               
               // Slots beyond the list's own property count are written as 4095.
               if (ii < list.getProperties().getCount())
               {
                  styleId = listProperties.getClamped(ii).getStyleId();
               }
               
               output.writeShortLE((short)styleId);
            }
           
            int outlineValue;
            
            switch (list.getOutlineLevel())
            {
            case 0:
               outlineValue = 1;
               break;
            case 1:
               outlineValue = 0;
               break;
            case 2:
               outlineValue = 16;
               break;
            default:
               throw new IllegalStateException("Unknown list type.");
            }
            
            if (list.isDirty())
            {
               outlineValue |= 2;
            }
            
            output.writeShort((short)outlineValue);
         }

         // listSize covers only the table just written, not the level records that follow it.
         listSize = (int)output.getSink().getLength() - start;
         
         for (int i = 0; i < numbering.getLevelCount(); i++)
         {
            writeListLevels(numbering.getLevel(i));
         }
      }

      listRange.second = listSize;
      part.tables97.property75.first = (int)output.getSink().getLength();
      part.tables97.property75.second = writeAbstractLists();
      part.tables97.property91.first = (int)output.getSink().getLength();
      part.tables97.property91.second = writeListInstances();
   }
   
   /**
    * Collects each level's name in order; the byte length returned by StringListPart.measure
    * becomes the size recorded for this block.
    */
   public final int writeListInstances() throws Exception
   {
      ArrayList<String> instances = new ArrayList<>();
      
      for (int i = 0; i < numbering.getLevelCount(); i++)
      {
         ListUtils.addAndGetIndex(instances, numbering.getLevel(i).getName());
      }
      
      return StringListPart.measure(output, instances);
   }

   /**
    * Writes a count and one 16-byte record per list, then a second pass with each list's
    * overrides. Returns the total bytes written, so with two lists and no overrides that is 4 + 32
    * + 8 = 44.
    */
   public final int writeAbstractLists() throws Exception
   {
      int start = (int)output.getSink().getLength();

      output.writeIntLE(numbering.getCount());

      for (int i = 0; i < numbering.getCount(); i++)
      {
         ListInstance ls = numbering.getListByIndex(i);
         
         output.writeIntLE(ls.getRefId());
         output.writeIntLE(0);
         output.writeIntLE(0);
         output.writeByte((byte)ls.getOverrides().getCount());
         output.writeByte((byte)0);
         output.writeShortLE((short)0);
      }

      for (int i = 0; i < numbering.getCount(); i++)
      {
         ListInstance instance = numbering.getListByIndex(i);
         
         output.writeInt(-1);
         
         for (ListLevelProps props : instance.getOverrides())
         {
            output.writeIntLE(props.level);
            
            int data = 0;
            
            // The level count fills the low bits, and 16 and 32 mark whether a start value and a
            // format are present.
            data |= props.getLevelData().getLevelCount() | 0
                  | (props.hasStart ? 16 : 0)
                  | (props.hasFormat ? 32 : 0);

            output.writeByte((byte)data);
            output.writeShortLE((short)props.startValue);
            output.writeByte((byte)props.numberFormat);
            
            // A full paragraph record follows only when hasFormat is set, so readers must check
            // bit 32 before expecting it.
            if (props.hasFormat)
            {
               writeParagraph(props.getLevelData());
            }
         }
      }

      return (int)output.getSink().getLength() - start;
   }
}
