/*
 * Reads sfnt fonts, single files or collections, and builds font descriptions and subset font
 * files from them. Entry points open a stream, put a new SfntFontReader in sfnt, call selectFace
 * to position it on the wanted face, parse tables through the get methods and close the stream in
 * finally. readFont fills the table fields and derives a FontInfo2 that keeps its source. The
 * write and extract methods reopen that source and push copied or rebuilt tables into a sink.
 * buildFontBytes puts a header built from the parsed name, OS/2 and head tables in front of packed
 * font bytes.
 */
package app.core;

import java.util.ArrayList;
import java.util.Objects;

public final class TrueTypeSubsetter
{
  /**
   * Replaced by each entry point and shared by every table getter, so calls on one instance must
   * not interleave.
   */
  public SfntFontReader sfnt;
  /**
   * Set by selectFace; readFont then passes it to FontInfo2.
   */
  public boolean isCollection;
  
  
  /**
   * Filled by readFont, and head, name and OS/2 partly by createFontInfo. computeStyleFlags and
   * buildFontBytes read headTable, os2Table and nameTable from these fields.
   */
  public HeadTable headTable;
  public NameTable nameTable;
  public Os2Table os2Table;
  public HheaTable hheaTable;
  public VerticalHeaderTable vheaTable;
  public MaxpTable maxpTable;
  public MetricsTable hmtxTable;
  public TableReader vmtxTable;
  public CmapTable2 cmapTable;
  public PostTable postTable;
  public EntryTable2 kernTable;

  /**
   * Returns the header followed by packedData, or null when packing yields nothing. openFont runs
   * after packing so that the table fields the header reads are filled.
   */
  public final byte[] buildFontBytes(byte[] fontBytes, String faceName, boolean subsetting) throws Exception
  {
	    ByteBuffer2 buffer = new ByteBuffer2();
	    try
	    {
	    int packingFlags = 0;
	    int length = fontBytes.length;
	    byte[] packedData;
	    // Fonts shorter than MaxFontLength are packed with MtxCodec and flagged 4. Larger ones go
	    // through unXorBytes on a copy, which leaves the caller's array untouched, and are flagged
	    // 268435456.
	    if (length < MaxFontLength)
	    {
	      packingFlags = 4;
	      packedData = MtxCodec.packMtx(fontBytes);
	    }
	    else
	    {
	      byte[] copy = new byte[length];
	      System.arraycopy(fontBytes, 0, copy, 0, length);
	      EotDecoder.unXorBytes(copy);
	      
	      packingFlags = 268435456;
	      packedData = copy;
	    }
	    // Only the packMtx branch can produce null here, and the method then returns before the
	    // font is parsed.
	    if (packedData == null) return null;
	    if (subsetting){
	    	// Subsetting adds bit 1 on top of the packing flag, so 4 becomes 5.
	    	packingFlags |= 1;
	    }
	      BinaryWriter writer = new BinaryWriter(buffer);
	      FontInfo2 fontInfo = this.openFont(fontBytes, faceName);
	      
	      // The family name gets an explicit trailing NUL char before encoding. The subfamily
	      // literals carry their own, while the full and PostScript names are encoded without one.
	      byte[] familyName = StringEncoder.getUnicode().getBytes(Text2.format("{0}{1}", fontInfo.getFamilyName(), '\0'));
	      byte[] subFamilyName;
	      {
	        final short fsBold = 0x01;
	        final short fsItalic = 0x02;
	        
	        // Bits 0x01 and 0x02 pick the subfamily label: flags 3 give BoldItalic, 2 gives
	        // Italic, 1 gives Bold and 0 gives Regular.
	        int styleFlags = os2Table.getStyleFlags();
	        if ((styleFlags & fsItalic) != 0 && (styleFlags & fsBold) != 0)
	        {
	          subFamilyName = StringEncoder.getUnicode().getBytes("BoldItalic\0");
	        }
	        else if ((styleFlags & fsItalic) != 0)
	        {
	          subFamilyName = StringEncoder.getUnicode().getBytes("Italic\0");
	        }
	        else if ((styleFlags & fsBold) != 0)
	        {
	          subFamilyName = StringEncoder.getUnicode().getBytes("Bold\0");
	        }
	        else
	        {
	          subFamilyName = StringEncoder.getUnicode().getBytes("Regular\0");
	        }
	      }
	      
	      byte[] fullName = StringEncoder.getUnicode().getBytes(nameTable.getFullName());
	      byte[] postScriptName = StringEncoder.getUnicode().getBytes(fontInfo.getPostScriptName());
	      byte[] versionName = new byte[0];
	      
	      // The size fields at the start are placeholders, patched once the header is complete.
	      writer.writeInt(0);
	          writer.writeInt(0);
	          writer.writeInt(0x10000);
	          writer.writeInt(0);
	          
	          writer.writeBytes(os2Table.panose.getData());
	          writer.writeByte(os2Table.codePageRanges.getByte());
	          
	          // One byte, 1 when bit 0 of fsSelection is set and 0 otherwise.
	          writer.writeByte((byte) ((os2Table.fsSelection & UshortMask & 1) != 0 ? 1 : 0));
	          // The weight is widened through UshortMask, so a short that reads as negative still
	          // becomes its unsigned value.
	          writer.writeInt(os2Table.usWeightClass & UshortMask);
	          writer.writeShort(os2Table.fsType);
	          writer.writeShortLE((short) 20556);
	      
	          writer.writeInt(os2Table.unicodeRanges.getWord0());
	          writer.writeInt(os2Table.unicodeRanges.getWord1());
	          writer.writeInt(os2Table.unicodeRanges.getWord2());
	          writer.writeInt(os2Table.unicodeRanges.getWord3());
	          writer.writeInt(os2Table.codePageRanges.getLow());
	          writer.writeInt(os2Table.codePageRanges.getHigh());
	          writer.writeInt(headTable.checkSumAdjustment);
	          
	          writer.writeInt(0);
	          writer.writeInt(0);
	          writer.writeInt(0);
	          writer.writeInt(0);
	          
	          writer.writeShort((short) 0);
	          
	          // Family
	          writer.writeShort((short) familyName.length);
	          writer.writeBytes(familyName);
	          
	          // Subfamily
	          writer.writeShort((short) 0);
	          writer.writeShort((short) subFamilyName.length);
	          writer.writeBytes(subFamilyName);
	          
	          // Full Name
	          writer.writeShort((short) 0);
	          writer.writeShort((short) fullName.length);
	          writer.writeBytes(fullName);
	          
	          // Postscript Name
	          writer.writeShort((short) 0);
	          writer.writeShort((short) postScriptName.length);
	          writer.writeBytes(postScriptName);
	          
	          // Version Name
	          writer.writeShort((short) 0);
	          writer.writeShort((short) versionName.length);
	          writer.writeBytes(versionName);
	          
	          writer.writeInt(1346851650);
	          writer.writeInt(1252);
	          writer.writeShort((short) 0);
	          writer.writeShort((short) 0);
	          writer.writeInt(0);
	          writer.writeInt(0);
	          
	          // The header size written so far, before any packed data.
	          int currentRecordLength = (int) writer.getSink().getPosition();
	          long position3 = writer.getSink().getPosition();
	          
	          // writeLong(0L) and then writeLong(position3) on the sink bracket four int fields
	          // that mirror the four ints written first. The first is header size plus packed
	          // size, summed as unsigned: a 200-byte header and 5000 packed bytes give 5200. Then
	          // come the packed size, 0x20002 and the packing flags.
	          writer.getSink().writeLong(0L);
	          writer.writeInt((int) ((currentRecordLength & UintMask) + packedData.length));
	          writer.writeInt(packedData.length);
	          writer.writeInt(0x20002);
	          writer.writeInt(packingFlags);
	          writer.getSink().writeLong(position3);
	          
	          // The packed font bytes are appended last, after the header.
	          writer.writeBytes(packedData);
	      return buffer.toArray();
	    }
	    finally
	    {
	      // Closed in finally, both when null is returned and when parsing throws.
	      buffer.close();
	    }
  }
  
  /**
   * Moves the file to fontOffset through writeLong, then reads the table directory there. The
   * result is true only when that read succeeds and the face has either glyf together with loca,
   * or CFF.
   */
  public final boolean hasOutlineTables(long fontOffset)
	      throws Exception
	  {
	    this.sfnt.getFile().writeLong(fontOffset);
	    return (this.sfnt.readTableDirectory())
	        &&
	        ((this.sfnt.getTables().contains("glyf")
	        && (this.sfnt.getTables().contains("loca")))
	        || (this.sfnt.getTables().contains("CFF ")));
	  }

  
  /**
   * Each getter calls requireTable for its tag before parsing from sfnt.getReader(), so the tag
   * must be present in the current face's directory.
   */
  public final CmapTable2 getCmap() throws Exception
  {
    this.sfnt.requireTable("cmap");
    return CmapTable2.read(this.sfnt.getReader());
  }

  public final Os2Table getOs2() throws Exception
  {
    this.sfnt.requireTable("OS/2");
    return new Os2Table(this.sfnt.getReader());
  }
  
  public final void loadNameTable() throws Exception
  {
    this.sfnt.requireTable("name");
    this.nameTable = NameTable.read(this.sfnt.getReader());
  }

  public final MaxpTable getMaxp() throws Exception
  {
    this.sfnt.requireTable("maxp");
    return new MaxpTable(this.sfnt.getReader());
  }

  public final HheaTable getHhea() throws Exception
  {
    this.sfnt.requireTable("hhea");
    return new HheaTable(this.sfnt.getReader());
  }

  public final HeadTable getHead() throws Exception
  {
    this.sfnt.requireTable("head");
    return HeadTable.read(this.sfnt.getReader());
  }
  
  /**
   * Requires os2Table, headTable and nameTable to be loaded. Base bits come from macStyle bits 1,
   * 2 and 4 when fsSelection is 0, otherwise from the OS/2 style flags. Bold or Italic in the
   * style name then add 1 or 2. Example: fsSelection 0, macStyle 2 and style name Bold Italic give
   * 2 | 1 | 2 = 3.
   */
  public final int computeStyleFlags()
  {
    int result = 0;
    if (this.os2Table.fsSelection == 0)
    {
      // Fall back to the head table's style bits when fsSelection is empty.
      short macStyle = this.headTable.macStyle;
      if ((macStyle & UshortMask & 1) != 0) result |= 1;
      if ((macStyle & UshortMask & 2) != 0) result |= 2;
      if ((macStyle & UshortMask & 4) != 0) result |= 4;
    }
    else
    {
      result |= this.os2Table.getStyleFlags();
    }
    
    String styleName = this.nameTable.getStyleName();
    if (StringUtils.contains(styleName, "Bold", true)) result |= 1;
    if (StringUtils.contains(styleName, "Italic", true)) result |= 2;
    return result;
  }
  public final CffFont getCff() throws Exception
  {
    this.sfnt.requireTable("CFF ");
    return CffFont.parse(this.sfnt.getReader());
  }
  
  public final PostTable getPost() throws Exception
  {
    // The post directory entry is looked up first because PostTable needs its length, which is
    // masked with UintMask to read it as unsigned.
    Checksum postTag = this.sfnt.getTables().get("post");
    this.sfnt.requireTable("post");
    return new PostTable(this.sfnt.getReader(), postTag.length & UintMask);
  }
  
  /**
   * Wraps the in-memory bytes as a source, so readFont can store that source in the returned
   * FontInfo2.
   */
  public final FontInfo2 openFont(byte[] bytes, String faceName)
      throws Exception
   {
     return this.readFont(new ByteSource4(bytes), faceName);
   }
  
  /**
   * Counts arrive as shorts and are masked to unsigned ints, so a stored 0xFFFF means 65535
   * glyphs, not -1.
   */
  public final MetricsTable getHmtx(short numHMetrics, short numGlyphs)
	      throws Exception
	  {
	    this.sfnt.requireTable("hmtx");
	    return new MetricsTable(this.sfnt.getReader(), numHMetrics & 0xFFFF, numGlyphs & 0xFFFF);
	  }
  
  /**
   * Unlike copyTable, which skips absent tables, this throws IllegalStateException naming the
   * missing tag.
   */
  public final Checksum getRequiredTable(String tag)
      throws Exception
  {
    Checksum result = this.sfnt.getTables().get(tag);
    if (result == null) { throw new IllegalStateException(Text2.format("Cannot find table '{0}' in the font file.", tag)); }
    return result;
  }
  
  /**
   * For a collection, walks the faces in order, reads each name table and stops at the first face
   * whose family names include faceName, ignoring case. That face must pass hasOutlineTables at
   * its offset, masked to an unsigned 32-bit value, or IllegalStateException is thrown; the same
   * exception follows when no face matches. A plain file must pass hasOutlineTables at offset 0.
   * nameTable is left holding the last face read.
   */
  public final void selectFace(String faceName)
	      throws Exception
	  {
	    this.isCollection = false;
	    
	    TrueTypeCollectionReader collectionReader = new TrueTypeCollectionReader(this.sfnt.getReader());
	    if (collectionReader.readHeader())
	    {
	      this.isCollection = true;
	      boolean subfontFound = false;
	      for (int i = 0; i < collectionReader.getFontCount(); i++)
	      {
	        collectionReader.seekToFont(i);
	        this.sfnt.ensureValid();
	        this.sfnt.requireTable("name");
	        this.nameTable = NameTable.read(this.sfnt.getReader());
	        
	        subfontFound = false;
	        for (String subFamilyName : this.nameTable.getFamilyNames())
	        {
	          if (StringUtils.equalsIgnoreCase(faceName, subFamilyName))
	          {
	            subfontFound = true;
	            break;
	          }
	        }
	        
	        if (subfontFound)
	        {
	          if (!(this.hasOutlineTables(collectionReader.getOffsets()[i] & 0xFFFFFFFFL)))
	          {
	            throw new IllegalStateException("The TTC font is invalid.");
	          }
	          return;
	        }
	      }
	      throw new IllegalStateException("The TTC font is invalid.");
	    }
	    else if (!(this.hasOutlineTables(0L)))
	    {
	      throw new IllegalStateException("The file is not recognized as a TTF or TTC font.");
	    }
	  }
  
  /**
   * Order matters here. hhea and maxp are read before hmtx because hmtx needs numberOfHMetrics and
   * numGlyphs, and vhea is read before vmtx for the same reason. The stream is closed in finally,
   * but FontInfo2 keeps source so later calls can reopen it.
   */
  public final FontInfo2 readFont(Source source, String name) throws Exception {
	  FontInfo2 fontInfo;
	  OutputPosition is = source.open();
	  try {
		 sfnt = new SfntFontReader(is);
		 selectFace(name);
		 headTable = getHead();
		 loadNameTable();
		 os2Table = getOs2();
		 hheaTable = getHhea();
		 // Without vhea both vertical fields become null. With vhea but no vmtx, vmtxTable is
		 // still set to null below.
		 if (!(sfnt.getTables().contains("vhea")))
		 {
			 vheaTable = null;
			 vmtxTable = null;
		 }
		 else
		 {
			 sfnt.requireTable("vhea");
			 vheaTable = new VerticalHeaderTable(sfnt.getReader());
		 }
		 maxpTable = getMaxp();
		 hmtxTable = getHmtx(hheaTable.numberOfHMetrics,maxpTable.numGlyphs);
		 if (vheaTable != null)
		    {
		      short maxLongVerMetrics = vheaTable.longVerMetricCount;
		      short maxVerGlyphs = maxpTable.numGlyphs;
		      TableReader vmtx = null;
		      if (sfnt.getTables().contains("vmtx"))
		      {
		        sfnt.requireTable("vmtx");
		        // The long-metric count and glyph count are masked to unsigned before the table is
		        // built.
		        vmtx = new TableReader(sfnt.getReader(), maxLongVerMetrics & 0xFFFF, maxVerGlyphs & 0xFFFF);
		      }
		      vmtxTable = vmtx;
		    }
		 cmapTable = getCmap();
		 postTable = getPost();
		 
		  // A missing kern table gives an empty EntryTable2, so getEntries below still has a table
		  // to read.
		  if (sfnt.getTables().contains("kern"))
		    {
		      sfnt.requireTable("kern");
		      kernTable = EntryTable2.read(sfnt.getReader());
		    }
		    else
		    {
		      kernTable = new EntryTable2();
		    }
		  fontInfo = new FontInfo2();
		  fontInfo.setBold(isCollection);
		  
		  if (sfnt.getTables().contains("CFF ")){
			  fontInfo.markCff();
			  CffFont cff = getCff();
			  fontInfo.setEmbeddable(cff.isCidFont());
			  if (cff.isCidFont()) {
				  fontInfo.setIndexMap(cff.getFdSelect().getGlyphIndex());
			  }
		  }
		  
		  fontInfo.setUnitsPerEm(headTable.unitsPerEm & UshortMask);
		    fontInfo.setLeftBearing(headTable.xMin);
		    fontInfo.setRightBearing(headTable.yMin);
		    fontInfo.setAdvanceWidth(headTable.xMax);
		    fontInfo.setCapHeight(headTable.yMax);
		    fontInfo.loadNames(nameTable);
		    
		    // Typo metrics are the ascender, the descender negated, and a line height of ascender
		    // minus descender plus line gap. Values 800, -200 and gap 100 give 800, 200 and 1100.
		    fontInfo.setTypoMetrics(new FontMetric3(os2Table.sTypoAscender,-os2Table.sTypoDescender,
		        (os2Table.sTypoAscender - os2Table.sTypoDescender) + os2Table.sTypoLineGap));
		    
		    int lineGap;
		    boolean isCff = fontInfo.isCff();
		    {
		      // The hhea line gap is reduced by how far the win extents exceed the hhea extents.
		      // With gap 90, win 1000 + 300 and hhea 900 - (-250): 90 - (1300 - 1150) = -60, which
		      // is clamped to 0. CFF fonts always use 0.
		      int heightFromMetrics = hheaTable.lineGap - ((os2Table.usWinAscent + os2Table.usWinDescent) - (hheaTable.ascender - hheaTable.descender));
		      lineGap = isCff ? 0 : Math.max(0, heightFromMetrics);
		    }
		    
		    fontInfo.setWinMetrics(new FontMetric3(os2Table.usWinAscent,os2Table.usWinDescent,
	          (os2Table.usWinAscent + os2Table.usWinDescent) + lineGap));
		    
		    fontInfo.setUseTypoMetrics(os2Table.useTypoMetrics());
		    // Typo metrics become the line metrics only when the OS/2 table asks for them and the
		    // font is not CFF; otherwise win metrics are used.
		    fontInfo.setLineMetrics(os2Table.useTypoMetrics() && !fontInfo.isCff() ? fontInfo.getTypoMetrics() : fontInfo.getWinMetrics());
		    // The caret slope as an angle in degrees, negated. Rise 1000 and run 0 give -90; rise
		    // 1000 and run 200 give about -78.69.
		    fontInfo.setScaleFactor((float) -(Math.atan2(hheaTable.caretSlopeRise,hheaTable.caretSlopeRun) * 180.0 / Math.PI));
		    
		    fontInfo.setXMin(os2Table.yStrikeoutSize);
		    fontInfo.setYMin(os2Table.yStrikeoutPosition);
		    fontInfo.setMinWidth(os2Table.ySubscriptYSize);
		    fontInfo.setMaxWidth(os2Table.ySubscriptYOffset);
		    fontInfo.setXMax(os2Table.ySuperscriptYSize);
		    fontInfo.setYMax(os2Table.ySuperscriptYOffset);
		    
		    fontInfo.setFlags(computeStyleFlags());
		    fontInfo.setXHeight(os2Table.sCapHeight);
		    fontInfo.setStemWidth(os2Table.xAvgCharWidth);
		    
		    fontInfo.setHasOutlines(cmapTable.isRangeBased() | os2Table.codePageRanges.isHighBitSet());
		    fontInfo.setEastAsian(os2Table.unicodeRanges.hasHighBlockBits());
		    fontInfo.setCharMapper(os2Table.unicodeRanges);
		    
		    // Mappings are built from cmap together with both metric tables; vmtxTable may be null
		    // here.
		    fontInfo.setCmapTable(cmapTable.buildMappings(hmtxTable,vmtxTable));
		    
		    ChainedLookup cmapBuilder = fontInfo.getCmapTable();
		    ArrayList filters = new ArrayList<>();
		    // When outlines are flagged, PrivateUseEncoding and one family-dependent filter are
		    // placed ahead of GeneralGlyphFilter, which is always added.
		    if (fontInfo.hasOutlines()){
		    	ListUtils.addAndGetIndex(filters, new PrivateUseEncoding());
		    	if ("Monotype Hadassah".equals(fontInfo.getFamilyName())) {
		    		ListUtils.addAndGetIndex(filters, new SymbolFontEncoding());
		    	}
		    	else {
		    		ListUtils.addAndGetIndex(filters, new DefaultGlyphFilter());
		    	}
		    }
		    ListUtils.addAndGetIndex(filters, new GeneralGlyphFilter());
		    boolean basicFonts;
		    {
		      String familyName = fontInfo.getFamilyName();
		      // True when the family name starts with any listed prefix or contains MS; the
		      // repeated prefix in the list does not change the result. SymbolEncodingMap is
		      // appended last only for other families, on platforms that are neither Windows nor
		      // Android.
		      basicFonts = familyName.startsWith("Adobe") 
		          || familyName.startsWith("Arial")
		          || familyName.startsWith("Times")
		          || familyName.startsWith("Microsoft")
		          || familyName.startsWith("Tahoma")
		          || familyName.startsWith("Courier")
		          || familyName.startsWith("Comic")
		          || familyName.startsWith("Verdana")
		          || familyName.startsWith("Webdings")
		          || familyName.startsWith("Calibri")
		          || familyName.startsWith("Cambria")
		          || familyName.startsWith("Comic")
		          || familyName.startsWith("Georgia")
		          || familyName.startsWith("Segoe")
		          || familyName.startsWith("FangSong")
		          || familyName.startsWith("SimSun")
		          || familyName.startsWith("Symbol")
		          || familyName.startsWith("Trebuchet")
		          || familyName.startsWith("Yu")
		          || familyName.contains("MS");
		    }
		    if(!basicFonts && (PlatformUtils.isNonWindows() && !PlatformUtils.isAndroid())) {
		    	ListUtils.addAndGetIndex(filters, new SymbolEncodingMap());
		    }
		    
		    cmapBuilder.setResolvers(filters);
		    fontInfo.setMetricsSource(cmapTable);
		    // Vertical is set when fsType bit 4 is on and bit 8 is off: fsType 4 gives true, 12
		    // gives false.
		    fontInfo.setVertical((os2Table.fsType & UshortMask & 4) != 0 &&
		          (os2Table.fsType & UshortMask & 8) == 0);
		    fontInfo.setGlyphList(kernTable.getEntries());
		    // Auto hinting is on for weights up to 600, so 600 gives true and 700 gives false.
		    fontInfo.setAutoHint((os2Table.usWeightClass & UshortMask) <= 600);
		    fontInfo.setWeightClass(os2Table.usWeightClass);
		    fontInfo.setWidthClass(os2Table.usWidthClass);
		    fontInfo.setGlyphSource(source);
	  }finally {
		  if(is != null) {
			  is.close();
		  }
	  }
	  return fontInfo;
  }
  
  /**
   * Reopens the stored source and selects the face by the font's PostScript name before any table
   * is read. The head table's index-to-loc format tells GlyphSubsetter how to read loca;
   * readGlyphs then gets loca, glyf, the index map and the format.
   */
  public final IntMap<CacheHolder> extractGlyphOutlines(FontInfo2 fontInfo, IntMap<Integer> oldToNewGlyphIndexes, int format) throws Exception
  {
    Objects.requireNonNull(fontInfo, "font");
    Objects.requireNonNull(oldToNewGlyphIndexes, "oldToNewGlyphIndexes");
    
    OutputPosition is = fontInfo.getGlyphSource().open();
    try {
        this.sfnt = new SfntFontReader(is);
        
        // Select the face before reading the header.
        selectFace((fontInfo.getPostScriptName()));
        
        HeadTable fontHead = getHead();
        GlyphSubsetter glyphSubsetter = new GlyphSubsetter(this.sfnt.getReader(), fontHead.getIndexToLocFormat());
        return glyphSubsetter.readGlyphs(
                             getRequiredTable("loca"), 
                             getRequiredTable("glyf"), 
                             oldToNewGlyphIndexes, format);
    }
    finally
    {
      if (is != null) {
    	  is.close();
      }
    }
  }
  
  /**
   * Assumes sfnt is already positioned on a face, as collectFontInfos ensures before calling it.
   * It reloads head, name and OS/2, overwriting those fields. Family and subfamily names are
   * collected as IndexedMap keys, so each duplicate name appears once.
   */
  public final FieldInfo createFontInfo(Source source, boolean inCollection, int faceIndex)
      throws Exception
  {
     this.headTable = this.getHead();
     this.loadNameTable();
     this.os2Table = this.getOs2();
     
     boolean isCff = this.sfnt.getTables().contains("CFF ");
     int styleFlags = this.computeStyleFlags();
     String displayName = this.nameTable.getDisplayName();
     String description = this.nameTable.getDescription();
     
     SortedArrayMap<String, String> families = new IndexedMap<>(false);
     for (String item : this.nameTable.getFamilyNames())
     {
       families.put(item, item);
     }
     SortedArrayMap<String, String> subfamilies = new IndexedMap<>(false);
     for (String item : this.nameTable.getSubfamilyNames())
     {
       subfamilies.put(item, item);
     }
     
     return new FieldInfo(source, displayName, description,  
         families.keyList(), subfamilies.keyList(), 
         styleFlags, inCollection, isCff, faceIndex,
         nameTable.getFullName(), this.os2Table.panose, this.os2Table.unicodeRanges, this.os2Table.codePageRanges);
  }
  
  /**
   * Copies every table of the selected face byte for byte into a ResourceTable that keeps the
   * original sfnt version, then writes it to dest.
   */
  public final void writeFontTables(FontInfo2 fontInfo, OutputPosition dest) throws Exception
  {
    Objects.requireNonNull(fontInfo, "font");
    
    OutputPosition src = fontInfo.getGlyphSource().open();
    try
    {
      this.sfnt = new SfntFontReader(src);
      this.selectFace(fontInfo.getPostScriptName());
      
      ResourceTable builder = new ResourceTable(this.sfnt.getHeader().version);
      for (String tag : this.sfnt.getTables().keyList())
      {
          builder.addTable(tag, this.sfnt.getTableBytes(tag));
      }
      builder.writeTo(dest);
    }
    finally
    {
      if (src != null) {
        src.close();
      }
    }
  }
  
  /**
   * Only loca and glyf are rebuilt from the glyph map. hmtx, hhea, maxp, cmap and post are copied
   * unchanged, and copyTable skips any of them that are absent.
   */
  public final void writeSubsetTrueType(FontInfo2 fontInfo, IntMap<Integer> oldToNewGlyphIndexes, 
		  OutputPosition dest, FontTableSink builder, boolean transform)
                   throws Exception
  {
    Objects.requireNonNull(fontInfo, "font");
    Objects.requireNonNull(dest, "dstStream");
    
    OutputPosition src = fontInfo.getGlyphSource().open();
    try {
      this.sfnt = new SfntFontReader(src);
      this.selectFace((fontInfo.getPostScriptName()));
      
      builder.setSfntVersion(this.sfnt.getHeader().version);
      
      HeadTable head = getHead();
      GlyphSubsetter glyphSubsetter = new GlyphSubsetter(
          this.sfnt.getReader(), head.getIndexToLocFormat());
      
      glyphSubsetter.subsetSimple(
          getRequiredTable("loca")
          , getRequiredTable("glyf")
          , oldToNewGlyphIndexes
          );
      
      builder.addTable("loca", glyphSubsetter.getMainBuffer().toArray());
      builder.addTable("glyf",glyphSubsetter.getGlyfBuffer().toArray());
      
      copyTable(builder, "hmtx");
      copyTable(builder, "hhea");
      copyTable(builder, "maxp");
      copyTable(builder, "cmap");
      copyTable(builder, "post");
      
      writeMetaTables(builder, transform);
      
      writeHintingTables(builder);
      
      builder.writeTo(dest);
    }
    finally{
      if (src != null) {
        src.close();
      }
    }
  }
  
  /**
   * With onlyCff the trimmed CFF data goes straight to dest and the method returns, leaving
   * builder unused; finally still closes src.
   */
  public final void writeSubsetCff(FontInfo2 fontInfo, IntMap<Integer> oldToNewGlyphIndexes, 
		  OutputPosition dest, boolean onlyCff, FontTableSink builder)
      throws Exception
    {
      Objects.requireNonNull(fontInfo, "font");
      Objects.requireNonNull(dest, "dstStream");

      OutputPosition src = fontInfo.getGlyphSource().open();
      try {
        this.sfnt = new SfntFontReader(src);
        this.selectFace((fontInfo.getPostScriptName()));
        
        builder.setSfntVersion(this.sfnt.getHeader().version);
        // Remove glyphs that are not required.
        CffFont cff = this.getCff();
        cff.retainGlyphs(oldToNewGlyphIndexes);
        if (onlyCff) {
        	cff.write(dest);
        	return;
        }
        
        builder.addTable("CFF ", cff.toBytes());
        
        copyTable(builder, "hmtx");
        copyTable(builder, "hhea");
        copyTable(builder, "maxp");
        copyTable(builder, "cmap");
        copyTable(builder, "post");
        
        writeMetaTables(builder, false);
        builder.writeTo(dest);
      }
      finally{
        if (src != null) {
          src.close();
        }
      }
  }
  
  /**
   * The post table read here is a separate instance from the one writeSubsetGlyphTables rebuilds.
   * Type42FontWriter receives it together with the pairs FontDictionaryBuilder builds from
   * unicodes.
   */
  public final void writeSubsetCid(FontInfo2 fontInfo, IntMap<Integer> unicodes, IntMap<Integer> oldToNewGlyphIndexes, 
		  OutputPosition dest)
	      throws Exception
	    {
	      Objects.requireNonNull(fontInfo, "font");
	      Objects.requireNonNull(oldToNewGlyphIndexes, "oldToNewGlyphIndexes");
	      Objects.requireNonNull(dest, "dstStream");

	      OutputPosition src = fontInfo.getGlyphSource().open();
	      try {
	        this.sfnt = new SfntFontReader(src);
	        this.selectFace((fontInfo.getPostScriptName()));
	        
	        PostTable table = getPost();
	        IntPair[] fdMapperResult = FontDictionaryBuilder.build(unicodes);
	        Type42FontWriter builder = new Type42FontWriter(fontInfo,table,fdMapperResult);
	        builder.setSfntVersion(this.sfnt.getHeader().version);
	        
	        writeSubsetGlyphTables(unicodes,oldToNewGlyphIndexes,builder);
	        writeMetaTables(builder,false);
	        writeHintingTables(builder);
	        builder.writeTo(dest);
	      }
	      finally{
	        if (src != null) {
	          src.close();
	        }
	      }
	  }
  
  /**
   * Same sequence as writeSubsetCid, but with a caller-supplied sink and an optional OS/2 rewrite
   * through transform.
   */
  public final void writeSubsetTables(FontInfo2 fontInfo, IntMap<Integer> unicodes, IntMap<Integer> oldToNewGlyphIndexes, 
		  OutputPosition dest, FontTableSink builder, boolean transform)
	      throws Exception
	    {
	      Objects.requireNonNull(fontInfo, "font");
	      Objects.requireNonNull(oldToNewGlyphIndexes, "oldToNewGlyphIndexes");
	      Objects.requireNonNull(dest, "dstStream");

	      OutputPosition src = fontInfo.getGlyphSource().open();
	      try {
	        this.sfnt = new SfntFontReader(src);
	        this.selectFace((fontInfo.getPostScriptName()));
	        
	        builder.setSfntVersion(this.sfnt.getHeader().version);
	        
	        writeSubsetGlyphTables(unicodes,oldToNewGlyphIndexes,builder);
	        writeMetaTables(builder, transform);
	        writeHintingTables(builder);
	        builder.writeTo(dest);
	      }
	      finally{
	        if (src != null) {
	          src.close();
	        }
	      }
	  }
  
  /**
   * Requires sfnt to be positioned by selectFace. Rebuilds loca, glyf and hmtx through
   * GlyphSubsetter, then re-serializes maxp, hhea, cmap and post with the new glyph count, code
   * points and glyph mapping.
   */
  public final void writeSubsetGlyphTables(IntMap<Integer> unicodes, IntMap<Integer> oldToNewGlyphIndexes, FontTableSink builder) throws Exception {
	  HeadTable fontHead = getHead();
      HheaTable fontHhea = getHhea();
      MaxpTable fontMaxp = getMaxp();
      
      MetricsTable fontHmtx = getHmtx(fontHhea.numberOfHMetrics, fontMaxp.numGlyphs);
      CmapTable2 fontCmap = getCmap();
      PostTable fontPost = getPost();
      GlyphSubsetter glyphSubsetter = new GlyphSubsetter(this.sfnt.getReader(), fontHead.getIndexToLocFormat());
      short usedLeastGlyphCount = (short) glyphSubsetter.subsetGlyphs(
          getRequiredTable("loca")
          , getRequiredTable("glyf")
          , fontHmtx
          , oldToNewGlyphIndexes);
      
      // The count is cast to short and compared unsigned, so more than 65535 glyphs wrap (70000
      // becomes 4464) and the check throws.
      if ((usedLeastGlyphCount & 0xFFFF) != oldToNewGlyphIndexes.size())
      {
        throw new IllegalStateException("Unexpected used glyphs count!");
      }
      
      // Both counts become the new glyph count, so every retained glyph has a full horizontal
      // metric entry.
      fontMaxp.numGlyphs = usedLeastGlyphCount;
      fontHhea.numberOfHMetrics = usedLeastGlyphCount;
      fontCmap.setCodePoints(unicodes);
      fontPost.applyGlyphMapping(oldToNewGlyphIndexes);
      
      builder.addTable("loca",glyphSubsetter.getMainBuffer().toArray());
      builder.addTable("glyf",glyphSubsetter.getGlyfBuffer().toArray());
      builder.addTable("hmtx",glyphSubsetter.getHmtxBuffer().toArray());
      builder.addTable("maxp",fontMaxp.toBytes());
      builder.addTable("hhea",fontHhea.toBytes());
      builder.addTable("cmap",fontCmap.toBytes());
      builder.addTable("post",fontPost.toBytes());
    }
	  
  /**
   * Copies fpgm, prep and cvt when they are present; writeSubsetCff does not call this.
   */
  public final void writeHintingTables(FontTableSink sink)
		      throws Exception
		  {
		    copyTable(sink, "fpgm");
		    copyTable(sink, "prep");
		    copyTable(sink, "cvt ");
		  }
  
  /**
   * Absent tags are skipped without error, so optional tables can be requested unconditionally.
   */
  public final void copyTable(FontTableSink sink, String tag)
		      throws Exception
		  {
		    if (sfnt.getTables().contains(tag))
		    {
		      byte[] tableData = sfnt.getTableBytes(tag);
		      sink.addTable(tag, tableData);
		    }
		  }
  
  /**
   * head and name are always copied. OS/2 is copied as is unless transform is set, in which case
   * it is parsed and re-serialized.
   */
  public final void writeMetaTables(FontTableSink sink, boolean transform) throws Exception {
	      this.copyTable(sink, "head");
	      this.copyTable(sink, "name");
	      if (!transform){
	           this.copyTable(sink, "OS/2");
	      }
	      else {
	          Os2Table os2;
	          {
	            Os2Table table = this.getOs2();
	            short fsSelection = table.fsSelection;
	            // fsSelection bits above bit 6 are dropped for old table versions, otherwise the version is raised.
	            if ((fsSelection & UshortMask & ~0x7f) != 0)
	            {
	              // Example: fsSelection 0x0140 in a version 1 table becomes 0x40, while in a
	              // version 3 table it stays 0x0140 and the version becomes 4.
	              if ((table.version & UshortMask) <= 1)
	              {
	                table.fsSelection = (short) (fsSelection & UshortMask & 0x7f);
	              }
	              else
	              {
	                table.version = 4;
	              }
	            }
	            os2 = table;
	          }
	          
	          sink.addTable("OS/2", os2.toBytes());
	      }
	  }
  
  
  
  /**
   * Adds one FieldInfo per face: every face of a collection, or the single face when it has
   * outline tables. The face index is fetched once, so all faces of a collection share the same
   * value. A source that is not ready adds nothing. Any exception ends the scan silently and
   * leaves the entries already added in items.
   */
  public final void collectFontInfos(ArrayList<FieldInfo> items, Source source, FaceIndexSupplier currentIndex)
	  {
	    try
	    {
	      if (!source.isReady()) { return; }
	      OutputPosition seekableStream = source.open();
	      try
	      {
	        this.sfnt = new SfntFontReader(seekableStream);
	        TrueTypeCollectionReader collectionReader = new TrueTypeCollectionReader(this.sfnt.getReader());
	        if (collectionReader.readHeader())
	        {
	          int faceIndex = currentIndex.getFaceIndex();
	          
	          for (int i = 0; i < collectionReader.getFontCount(); i++)
	          {
	            // seekToFont and ensureValid position sfnt on face i, which createFontInfo
	            // requires.
	            collectionReader.seekToFont(i);
	            this.sfnt.ensureValid();
	            items.add(this.createFontInfo(source, true, faceIndex));
	          }
	        }
	        else if (this.hasOutlineTables(0L))
	        {
	          items.add(this.createFontInfo(source, false, currentIndex.getFaceIndex()));
	        }
	      }
	      finally
	      {
	        if (seekableStream != null) {
	          seekableStream.close();
	        }
	      }
	    }
	    catch (Exception ex) { return; }
	  }
  
  /**
   * 4194304 is 4 x 1024 x 1024 bytes; fonts shorter than this take the packMtx path in
   * buildFontBytes.
   */
  private static final int MaxFontLength = 4194304;
  /**
   * Masks used to widen stored ints and shorts to their unsigned values.
   */
  private static final long UintMask = 0xFFFFFFFFL;
  private static final int UshortMask = 0xFFFF;
}
