/*
 * Holds the salt, block, key, hash and cipher settings of an encryption descriptor. readAttribute
 * fills them one attribute at a time from an XmlTokenReader positioned on an attribute: it looks
 * the attribute name up in keyNames, and the index picks the field to set. The getters return
 * whatever was last read, which is zero or null for attributes never seen.
 */
package app.layout;

import app.core.ColorParser;
import app.core.StringIndexMap;

public abstract class EncryptionHeader2 {
   public int saltSize;
   public int blockSize;
   public int keyBits;
   public int hashSize;
   public int spinCount;
   public String cipherAlgorithm;
   public String cipherChaining;
   public String hashAlgorithm;
   public byte[] saltValue;
   /**
    * Indices here drive the switch in readAttribute, so reordering or inserting a name shifts
    * which field each case fills. spinCount sits last at index 8.
    */
   public static final StringIndexMap keyNames = new StringIndexMap(new String[]{"saltSize", "blockSize", "keyBits", "hashSize", "cipherAlgorithm", "cipherChaining", "hashAlgorithm", "saltValue", "spinCount"});

   public final int getBlockSize() {
      return this.blockSize;
   }

   public final boolean readAttribute(XmlTokenReader reader) {
      boolean known = true;
      int index = keyNames.indexOf(reader.getText());
      switch(index) {
      case 0:
         this.saltSize = reader.readIntValue();
         break;
      case 1:
         this.blockSize = reader.readIntValue();
         break;
      case 2:
         this.keyBits = reader.readIntValue();
         break;
      case 3:
         this.hashSize = reader.readIntValue();
         break;
      case 4:
         this.cipherAlgorithm = reader.getPrefix();
         break;
      case 5:
         this.cipherChaining = reader.getPrefix();
         break;
      case 6:
         this.hashAlgorithm = reader.getPrefix();
         break;
      case 7:
         // The salt arrives as base64 text and is stored decoded as raw bytes.
         this.saltValue = ColorParser.decodeBase64(reader.getPrefix());
         break;
      case 8:
         this.spinCount = reader.readIntValue();
         break;
      // Unknown names leave every field untouched and report false so the caller can handle them.
      default:
         known = false;
      }

      return known;
   }

   public final byte[] getSaltValue() {
      return this.saltValue;
   }

   public final String getHashAlgorithm() {
      return this.hashAlgorithm;
   }

   public final String getCipherChaining() {
      return this.cipherChaining;
   }

   public final String getCipherAlgorithm() {
      return this.cipherAlgorithm;
   }

   public final int getSpinCount() {
      return this.spinCount;
   }

   public final int getHashSize() {
      return this.hashSize;
   }

   public final int getKeyBits() {
      return this.keyBits;
   }
}
