/*
 * Reads one name-table entry from a binary font: six 16-bit header fields and the string they
 * point to. The string lives elsewhere in the table and is decoded with the charset chosen by
 * platform and encoding IDs.
 */
package app.core;

public final class NameRecord {
   public int platformId;
   public int encodingId;
   public int languageId;
   public int nameId;
   public String value;

   /**
    * Fields are read in the order platform, encoding, language, name ID, length, offset. The
    * reader therefore advances past exactly one header, whether or not a record is returned.
    */
   public static NameRecord read(BinaryReader2 reader, long tableOffset, int storageOffset) throws Exception {
      String text = null;
      // Masking with 65535 turns each signed short into an unsigned value from 0 to 65535.
      int platform = 65535 & reader.readShort();
      int encoding = 65535 & reader.readShort();
      int language = 65535 & reader.readShort();
      int name = 65535 & reader.readShort();
      int length = 65535 & reader.readShort();
      int stringOffset = 65535 & reader.readShort();
      StringEncoder encoder = CharsetLookup.getEncoding(platform, encoding);
      if (encoder != null) {
         // Saves the current position and points the source at tableOffset + storageOffset +
         // stringOffset to read the string. It then restores the saved position, so the next
         // header is read where this one ended.
         int position = (int)reader.getInputSource().getPosition();
         reader.getInputSource().writeLong(tableOffset + (long)storageOffset + (long)stringOffset);
         text = encoder.getString(reader.readBytes(length));
         reader.getInputSource().writeLong((long)position);
      }

      // Returns null when there is no known encoding or the decoded text is empty, so callers must
      // skip null records.
      if (!StringUtils.hasText(text)) {
         return null;
      } else {
         NameRecord record = new NameRecord();
         record.platformId = platform;
         record.encodingId = encoding;
         record.languageId = language;
         record.nameId = name;
         record.value = text;
         return record;
      }
   }

   public final String getValue() {
      return this.value;
   }

   public final int getNameId() {
      return this.nameId;
   }

   public final int getLanguageId() {
      return this.languageId;
   }

   public final int getEncodingId() {
      return this.encodingId;
   }

   public final int getPlatformId() {
      return this.platformId;
   }
}
