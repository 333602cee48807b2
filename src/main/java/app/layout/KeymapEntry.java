/*
 * One key mapping entry, made of two key codes, a kind and a value. It is either read from a
 * binary record or built from a KeymapSource, in which case any macro name is appended to a shared
 * list.
 */
package app.layout;

import app.core.BinaryReader;
import java.util.ArrayList;

public final class KeymapEntry {

  public int firstKey;
  public int secondKey;
  public int kind;
  public int value;
  
  public KeymapEntry(BinaryReader buffer) throws Exception {
    // The record's first two shorts are read and discarded.
    buffer.readShort();
    buffer.readShort();
    this.firstKey = buffer.readUnsignedShort() & '\uffff';
    this.secondKey = buffer.readUnsignedShort() & '\uffff';
    this.kind = buffer.readShort();
    this.value = buffer.readInt();
  }
  
  public KeymapEntry(KeymapSource source, ArrayList<String> macros) {
    this.firstKey = source.kcmPrimary;
    // A secondary code of 0 is stored as 255.
    this.secondKey = source.kcmSecondary == 0 ? 255 : source.kcmSecondary;
    switch(source.keymapType) {
      case 0:
        this.kind = 0;
        this.value = -1;
        break;
      case 1:
        // This case leaves value at its default of 0.
        this.kind = 3;
        break;
      case 2:
        this.kind = 0;
        this.value = 3 | source.acdIndex << 16;
        break;
      case 3:
        this.kind = 0;
        // A tag sits in the low bits, swArg is shifted by 3 and the index by 16. For example,
        // fciIndex 2 with swArg 1 gives 1 | 8 | 131072 = 131081.
        this.value = 1 | source.fciIndex << 16 | source.swArg << 3;
        break;
      case 4:
        this.kind = 0;
        // The high half holds the index the macro name is about to take in macros. The list must
        // therefore be shared across entries built in order.
        this.value = 2 | macros.size() << 16;
        macros.add(source.macroName);
        break;
      case 5:
        this.kind = 1;
        this.value = source.charValue;
        break;
      default:
        throw new IllegalStateException("Unknown keymap type.");
    }
  }
  
}
