package app.layout;
import app.core.IntHolder;
import app.core.ColorParser;

import app.core.ByteArrayKey;
import app.core.ByteBuffer2;
import app.core.ByteCodec;
import app.core.BinaryWriter;
import app.core.CharMap;
import app.core.CharUtil;
import app.core.CompoundStorage;
import app.core.ComponentLocator;
import app.core.DateTimeValue;
import app.core.FontUtils;
import app.core.ImageFormats;
import app.core.OleStorage;
import app.core.ObjectHashMap;
import app.core.IntMap;
import app.core.StreamUtils2;
import app.core.StringDictionary2;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.ZlibUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/** Writes Document DOM to XML using Microsoft Word XML schema. */
public class WordMlWriter extends DocumentVisitor
   implements ConversionContext, DocumentCursor, Converter
{

   public Document2 document;
   public int annotationCounter;
   public ArrayList<String> stringList;
   public StringKeyMap<NamedElement> bookmarkRanges;
   public FieldWriter revisionWriter;
   public TextRunWriter2 noteWriter;
   public int binaryCounter = 1;
   public ElementLayout context;
   public ContentBuilder2 resourceWriter;
   public DocumentNode currentSection;
   public ObjectHashMap<String> textBuffer = new ObjectHashMap<>();
   public CharMap annotationIdMap = new CharMap();
   public boolean hasMath;
   public DocumentElement currentBody;
   public StringDictionary2 bookmarkIdMap;
   public ItemVisitor warnings;
   public String listLabel;
   public String listNumberText;
   public RevisionWriter xmlWriter;
   public IntMap<String> shapeNames;
   public boolean useObjectFallback;

   /**
    * Puts the per-document state back to what a new writer starts with (counters, caches and
    * flags), so the writer can convert another document.
    */
   public final void initialize()
   {
      annotationCounter = 0;
      binaryCounter = 1;
      stringList = null;
      shapeNames = null;
      hasMath = false;
      useObjectFallback = false;
      listLabel = null;
      listNumberText = null;
      textBuffer = new ObjectHashMap<>();
      annotationIdMap = new CharMap();
   }

   public static boolean isOleObject(DrawingShape shape)
   {
      return shape.isKindZero() && shape.isRotatedRight() && shape.getTextModel().getShapeNode() != null;
   }

   public static boolean hasAttachedData(Document2 document)
   {
      return document.hasPageLayout() || document.hasAnyData();
   }

   public final void markMathUsed()
   {
      hasMath = true;
   }

   public final boolean isMathUsed()
   {
      return hasMath;
   }

   @Override
   public int visitStructuredDocTagStart(Worksheet tag)
      throws Exception
   {
      setValue(65536, "Structured document tag is not supported in WordML format, during conversion only the plain content is retained.");
      return super.visitStructuredDocTagStart(tag);
   }

   @Override
   @Deprecated
   public final void applyTo(LayeredAttributes attributes, boolean flag) throws Exception
   {
      new NoteWriter(0, this).writeProperties(attributes, flag);
      new NoteWriter(1, this).writeProperties(attributes, flag);
   }

   @Override
   public int visitFileField(FileField subDocument)
   {
      xmlWriter.writeLabeled("w:subDoc");
      xmlWriter.writeNonEmptyAttribute("w:link", subDocument.getFileName());
      xmlWriter.endElement();
      return 0;
   }

   @Override
   public int visitTableModelEnd(Row table)
   {
      xmlWriter.endElement();
      return 0;
   }

   @Override
   public final String decodeText(byte[] imageBytes) throws Exception
   {
      ByteArrayKey key = ByteCodec.newByteReader(imageBytes);
      String name = textBuffer.get(key);
      if (name == null) {
         int imageType = ImageFormats.detectFormat(imageBytes);
         String prefix = "01";
         String extension;
         switch (imageType) {
            case 2:
               imageBytes = CssUtil.prependGzipHeader(imageBytes);
               prefix = "06";
               extension = "emz";
               break;
            case 3:
               imageBytes = CssUtil.prependGzipHeader(imageBytes);
               prefix = "08";
               extension = "wmz";
               break;
            case 4:
               imageBytes = CssUtil.wrapInCompoundFile(imageBytes);
               prefix = "0A";
               extension = "pcz";
               break;
            case 5:
               prefix = "02";
               extension = "jpg";
               break;
            case 6:
               prefix = "03";
               extension = "png";
               break;
            case 7:
               extension = "bmp";
               break;
            case 9:
               extension = "gif";
               break;
            default:
               throw new IllegalStateException("Unrecognized image type encountered during WordML export.");
         }

         name = writeBinaryData(prefix, extension, imageBytes);
         textBuffer.put(key, name);
      }

      return name;
   }

   @Override
   public int visitTableModelStart(Row table) throws Exception
   {
      xmlWriter.writeLabeled("w:tbl");
      TableWriter.writeRow(table.getFirstRow().getProperties(), true, false, this);
      table.storeRevisionState();
      TableGridHelper.writeGrid(xmlWriter, table);
      return 0;
   }

   @Override
   @Deprecated
   public final int getPosition()
   {
      return annotationCounter++;
   }

   @Override
   public int accept(TabStop tab) throws Exception
   {
      setValue(65536, "Absolute position tabs are not supported in WordML, using regular tab character.");
      return super.accept(tab);
   }

   public final void endRunRevisions(TextProperties2 properties) throws Exception
   {
      if (properties.hasTableNode()) {
         xmlWriter.writeBody();
      }

      if (properties.hasShapeNode()) {
         xmlWriter.writeBody();
      }

      if (properties.hasRunNode()) {
         xmlWriter.writeBody();
      }

      if (properties.hasFieldNode()) {
         xmlWriter.writeBody();
      }
   }

   public final void startRunRevisions(TextProperties2 properties) throws Exception
   {
      if (properties.hasTableNode()) {
         xmlWriter.writeFieldContent(properties.getTableNode(), getPosition());
      }

      if (properties.hasShapeNode()) {
         xmlWriter.writeFieldContent(properties.getShapeNode(), getPosition());
      }

      if (properties.hasRunNode()) {
         warnMoveRevision();
         xmlWriter.writeRevisionStart(properties.getRunNode(), getPosition());
      }

      if (properties.hasFieldNode()) {
         warnMoveRevision();
         xmlWriter.writeRevisionStart(properties.getFieldNode(), getPosition());
      }
   }

   @Override
   public int visitNamedNode(NamedNode bookmarkEnd)
   {
      int id = bookmarkIdMap.get(bookmarkEnd.getName());
      if (StringDictionary2.isAbsent(id)) {
         throw new IllegalStateException();
      } else {
         xmlWriter.writeLabeled("aml:annotation");
         xmlWriter.writeIntValue("aml:id", id);
         xmlWriter.writeNonEmptyAttribute("w:type", "Word.Bookmark.End");
         NamedElement bookmarkStart = bookmarkRanges.get(bookmarkEnd.getName());
         if (bookmarkStart != null) {
            xmlWriter.writeIntValue("w:col-first", bookmarkStart.getCountFlag());
            xmlWriter.writeIntValue("w:col-last", bookmarkStart.getSpanFlag() - 1);
         }

         xmlWriter.endElement();
         return 0;
      }
   }

   /** Maps a source annotation id to a WordML annotation id, allocating a new one on first use. */
   public final int getAnnotationId(int sourceId)
   {
      int id = annotationIdMap.get(sourceId);
      if (!CharMap.isAbsent(id)) {
         return id;
      }

      int newId = getPosition();
      annotationIdMap.put(sourceId, newId);
      return newId;
   }

   @Override
   public int visitNamedElement(NamedElement bookmarkStart)
   {
      int id = getPosition();
      bookmarkIdMap.put(bookmarkStart.getName(), id);
      xmlWriter.writeLabeled("aml:annotation");
      xmlWriter.writeIntValue("aml:id", id);
      xmlWriter.writeNonEmptyAttribute("w:type", "Word.Bookmark.Start");
      xmlWriter.writeAttribute("w:name", bookmarkStart.getName());
      if (bookmarkStart.isFlagged()) {
         bookmarkRanges.add(bookmarkStart.getName(), bookmarkStart);
         xmlWriter.writeIntValue("w:col-first", bookmarkStart.getCountFlag());
         xmlWriter.writeIntValue("w:col-last", bookmarkStart.getSpanFlag() - 1);
      }

      xmlWriter.endElement();
      return 0;
   }

   public final void writeListLevel(ParagraphProperties6 level) throws Exception
   {
      xmlWriter.writeLabeled("w:lvl");
      xmlWriter.writeIntValue("w:ilvl", level.getLevelCount());
      xmlWriter.writeOnOffTrue("w:tentative", level.extraFlag);
      xmlWriter.writeIntElement("w:start", level.getLineSpacing());
      if (level.getFontCode() != 0) {
         xmlWriter.writeIntElement("w:nfc", level.getFontCode());
      }

      if (level.isNotLastLevel()) {
         xmlWriter.writeIntElement("w:lvlRestart", level.getLevel() + 1);
      }

      if (level.getStyleId() != 4095) {
         xmlWriter.writeNonEmptyValue("w:pStyle", resourceWriter.getString(level.getStyleId()));
      }

      xmlWriter.writeFlagIfTrue("w:isLgl", level.isKeepWithNext());
      if (level.getIndentLeft() != 0) {
         xmlWriter.writeNonEmptyValue("w:suff", NumberingEnums.tabLeaderName(level.getIndentLeft()));
      }

      if (StringUtils.hasText(level.getFontName())) {
         xmlWriter.writeLabeled("w:lvlText");
         xmlWriter.writeAttribute("w:val", ShapeIds.escapeControlChars(level.getFontName()));
         xmlWriter.endElement();
      }

      if (level.hasStyleDefinition()) {
         xmlWriter.writeIntElement("w:lvlPicBulletId", level.getStyleIndex());
      }

      if (level.isSuppressLineNumbers()) {
         xmlWriter.writeElementIfAttributes(
            "w:legacy",
            "w:legacy",
            level.isSuppressLineNumbers(),
            "w:legacySpace",
            level.getIndentHanging(),
            "w:legacyIndent",
            level.getIndentRight()
         );
      }

      xmlWriter.writeNonEmptyValue("w:lvlJc", NumberingEnums.alignmentName(level.getSpaceBefore()));
      ParagraphWriter2.writeParagraph(level.getLineFormat(), this);
      RunPropertyWriter.writeRun(level.getAttributeStorage(), level.getAttributeStorage(), this);
      xmlWriter.endElement();
   }

   @Override
   public int visitContentNodeEnd(ContentNode4 cell)
   {
      xmlWriter.endElement();
      return 0;
   }

   public final void warnMoveRevision()
   {
      setValue(1, "WML does not support MoveTo/MoveFrom revisions, tracked moves will be converted to deletions and insertions.");
   }

   @Override
   public int visitContentNodeStart(ContentNode4 cell) throws Exception
   {
      xmlWriter.writeLabeled("w:tc");
      TableCellWriter.writeCellProperties(cell.getProperties(), this);
      return 0;
   }

   public final String writeBinaryData(String prefix, String extension, byte[] data)
   {
      String number = CharUtil.formatNumber(binaryCounter);
      binaryCounter++;
      String name = Text2.format("wordml://{0}{1}.{2}", prefix, number, extension);
      xmlWriter.writeLabeled("w:binData");
      xmlWriter.writeNonEmptyAttribute("w:name", name);
      xmlWriter.writeBytes(data, data.length);
      xmlWriter.endElement();
      return name;
   }

   @Override
   public int visitCommentEnd(Comment comment) throws Exception
   {
      xmlWriter.endElement();
      xmlWriter.endElement();
      noteWriter.writeTrailer(comment.getRunProperties());
      endRunRevisions(comment.getRunProperties());
      return 0;
   }

   public final boolean isFieldActive()
   {
      return revisionWriter.isNested();
   }

   @Override
   public int visitTextSpacing(TextSpacing commentEnd)
   {
      xmlWriter.writeLabeled("aml:annotation");
      xmlWriter.writeIntValue("aml:id", getAnnotationId(commentEnd.getWeight()));
      xmlWriter.writeNonEmptyAttribute("w:type", "Word.Comment.End");
      xmlWriter.endElement();
      return 0;
   }

   @Override
   public int visitSizedBox(SizedBox commentStart)
   {
      xmlWriter.writeLabeled("aml:annotation");
      xmlWriter.writeIntValue("aml:id", getAnnotationId(commentStart.getSize()));
      xmlWriter.writeNonEmptyAttribute("w:type", "Word.Comment.Start");
      xmlWriter.endElement();
      return 0;
   }

   public final void writeOleControl(DrawingShape shape) throws Exception
   {
      shape.isRotatedRight();
      OleEmbedding oleData = shape.getTextModel().getShapeNode();
      if (oleData == null) {
         return;
      }

      OleStorage storage = new OleStorage(shape.getTextModel().getPageRect());
      CompoundStorage controlStorage = oleData.getContainer();
      for (Iterator iterator = controlStorage.iterator(); iterator.hasNext();) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String key = (String)entry.getKey();
         // Skip the OLE bookkeeping streams
         if (!"\u0003ObjInfo".equals(key) && !"\u0003OCXNAME".equals(key) && !"\u0003PRINT".equals(key)) {
            storage.getRoot().put(entry.getKey(), entry.getValue());
         }
      }

      ByteBuffer2 stream = new ByteBuffer2();
      storage.save(stream);
      String dataName = writeBinaryData("22", "mso", stream.toBytes());
      xmlWriter.writeLabeled("w:ocx");
      xmlWriter.writeNonEmptyAttribute("w:data", dataName);
      ControlInfo controlInfo = ControlInfo.read(controlStorage);
      if (controlInfo != null) {
         xmlWriter.writeNonEmptyAttribute("w:id", controlInfo.getName());
         xmlWriter.writeNonEmptyAttribute("w:name", controlInfo.getName());
      }

      xmlWriter.writeNonEmptyAttribute("w:classid", "CLSID:" + controlStorage.getEncoding().format("D").toUpperCase());
      if (!shape.isKindZero()) {
         xmlWriter.writeNonEmptyAttribute("w:shapeid", ShapeIds.escapeName(shape));
         xmlWriter.writeNonEmptyAttribute("w:class", "shape");
      }

      xmlWriter.writeNonEmptyAttribute("w:w", CharUtil.plainNumber(shape.getWidth()) + "pt");
      xmlWriter.writeNonEmptyAttribute("w:h", CharUtil.plainNumber(shape.getHeight()) + "pt");
      xmlWriter.writeNonEmptyAttribute("wx:iPersistPropertyBag", "true");
      xmlWriter.endElement();
   }

   @Override
   public int visitCommentStart(Comment comment) throws Exception
   {
      startRunRevisions(comment.getRunProperties());
      noteWriter.handleRun(comment.getRunProperties(), comment.getRunProperties());
      xmlWriter.writeLabeled("aml:annotation");
      xmlWriter.writeIntValue("aml:id", getAnnotationId(comment.getLevel()));
      xmlWriter.writeNonEmptyAttribute("aml:author", comment.getAuthor());
      if (!DateTimeValue.isEqual(comment.getState(), DateTimeValue.DEFAULT)) {
         xmlWriter.writeAttributeObject("aml:createdate", comment.getState());
      }

      xmlWriter.writeNonEmptyAttribute("w:type", "Word.Comment");
      xmlWriter.writeNonEmptyAttribute("w:initials", comment.getInitial());
      xmlWriter.writeLabeled("aml:content");
      return 0;
   }

   public final String resolveNamespacedName(String prefix, String namespaceUri, String name)
   {
      IntHolder index = new IntHolder(0);
      boolean found = context.rowIndex.getIfPresent(namespaceUri, index::set);
      int value = index.get();
      return !found ? name : Text2.format("{0}{1}:{2}", prefix, value, name);
   }

   public final void writeShapeEnd(DrawingElement shape) throws Exception
   {
      xmlWriter.endElement();
      noteWriter.writeTrailer(shape.getContentHolder());
   }

   @Override
   public int visitLevelStyle(LevelStyle permissionEnd)
   {
      xmlWriter.writeLabeled("w:permEnd");
      xmlWriter.writeIntValue("w:id", getAnnotationId(permissionEnd.getLevel()));
      xmlWriter.endElement();
      return 0;
   }

   public final void writeShapeStart(DrawingElement shape) throws Exception
   {
      noteWriter.handleRun(shape.getContentHolder(), shape);
      xmlWriter.writeLabeled("w:pict");
   }

   @Override
   public int visitElementNode(ElementNode permissionStart)
   {
      xmlWriter.writeLabeled("w:permStart");
      xmlWriter.writeIntValue("w:id", getAnnotationId(permissionStart.getIndex()));
      if (permissionStart.isMarked()) {
         xmlWriter.writeIntValue("w:col-first", permissionStart.getLowBits());
         xmlWriter.writeIntValue("w:col-last", permissionStart.getHighBits() - 1);
      }

      xmlWriter.writeNonEmptyAttribute("w:ed", permissionStart.getName());
      xmlWriter.writeNonEmptyAttribute("w:edGrp", OptionTables.getEditPermissionName(permissionStart.getLength2()));
      xmlWriter.endElement();
      return 0;
   }

   @Override
   public int visitSegmentNode(SegmentNode node) throws Exception
   {
      revisionWriter.handleFieldChar(node);
      return 0;
   }

   @Override
   @Deprecated
   public final Document3 getStyle()
   {
      return document;
   }

   @Override
   public int visitHandleNode(HandleNode node) throws Exception
   {
      revisionWriter.handleFieldChar(node);
      return 0;
   }

   @Override
   public final void setValue(int warningType, String description)
   {
      ItemVisitor callback = this.warnings;
      if (callback != null) {
         callback.visitItem(new WarningInfo(warningType, 13, description));
      }
   }

   @Override
   public int visitDataRecord(DataRecord2 node) throws Exception
   {
      revisionWriter.handleFieldChar(node);
      return 0;
   }

   @Override
   public int visitFootnoteEnd(Footnote footnote) throws Exception
   {
      xmlWriter.endElement();
      if (!footnote.isLabelled()) {
         NoteReferenceWriter.write(xmlWriter, footnote);
      }

      noteWriter.writeTrailer(footnote.getRunProperties());
      endRunRevisions(footnote.getRunProperties());
      return 0;
   }

   @Override
   public int visitFootnoteStart(Footnote footnote) throws Exception
   {
      startRunRevisions(footnote.getRunProperties());
      noteWriter.handleRun(footnote.getRunProperties(), footnote.getRunProperties());
      switch (footnote.getType()) {
         case 0:
            noteWriter.setNoteType(0);
            xmlWriter.writeLabeled("w:footnote");
            break;
         case 1:
            noteWriter.setNoteType(1);
            xmlWriter.writeLabeled("w:endnote");
            break;
         default:
            throw new IllegalStateException("Unknown footnote type.");
      }

      xmlWriter.writeOnOffTrue("w:suppressRef", !footnote.isLabelled());
      return 0;
   }

   @Override
   public final String getNameAt(int styleIndex)
   {
      return resourceWriter.getString(styleIndex);
   }

   @Override
   public final boolean isDone()
   {
      return revisionWriter.hasOpenFields();
   }

   @Override
   public final ElementLayout getStyle5()
   {
      return context;
   }

   @Override
   public int visitGroupShapeEnd(GroupShape groupShape) throws Exception
   {
      VmlShapeWriter2.writeWrap(groupShape, xmlWriter);
      xmlWriter.endElement();
      if (groupShape.isTopLevel()) {
         writeShapeEnd(groupShape);
      }

      return 0;
   }

   @Override
   public final ContentType convert(ElementLayout layout) throws Exception
   {
      context = layout;
      layout.layoutRows();
      document = layout.context;
      warnings = document.getFontSettings();
      xmlWriter = new RevisionWriter(layout.frame, layout.settings.getWriterOptions(), warnings);
      resourceWriter = new ContentBuilder2(layout, xmlWriter);
      noteWriter = new TextRunWriter2(this);
      revisionWriter = new FieldWriter(this, noteWriter);
      bookmarkRanges = new StringKeyMap<>(false);
      bookmarkIdMap = new StringDictionary2(false);
      xmlWriter.writer.setIndenting(true);
      xmlWriter.writer.writeProcessingInstruction("mso-application", "progid=\"Word.Document\"");
      xmlWriter.writeLabeled("w:wordDocument");
      xmlWriter.writeAttribute("xmlns:w", "http://schemas.microsoft.com/office/word/2003/wordml");
      xmlWriter.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
      xmlWriter.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
      xmlWriter.writeAttribute("xmlns:sl", "http://schemas.microsoft.com/schemaLibrary/2003/core");
      xmlWriter.writeAttribute("xmlns:aml", "http://schemas.microsoft.com/aml/2001/core");
      xmlWriter.writeAttribute("xmlns:wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
      xmlWriter.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
      xmlWriter.writeAttribute("xmlns:dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
      if (resourceWriter.getRoot().needsSp2Namespace()) {
         xmlWriter.writeAttribute("xmlns:wsp", "http://schemas.microsoft.com/office/word/2003/wordml/sp2");
      }

      if (hasMath) {
         xmlWriter.writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
      }

      for (Iterator<Map.Entry<String, Integer>> iterator = context.rowIndex.iterator(); iterator.hasNext();) {
         Map.Entry<String, Integer> entry = iterator.next();
         String namespaceUri = entry.getKey();
         int index = entry.getValue().intValue();
         String prefix = context.visibleFlags.get(index).booleanValue() ? "st" : "ns";
         xmlWriter.writeAttribute(Text2.format("xmlns:{0}{1}", prefix, index), namespaceUri);
      }

      xmlWriter.writeAttribute("w:macrosPresent", !hasAttachedData(document) ? "no" : "yes");
      xmlWriter.writeAttribute("w:embeddedObjPresent", !context.hasPendingWork() ? "no" : "yes");
      xmlWriter.writeAttribute("w:ocxPresent", context.sorted ? "yes" : "no");
      xmlWriter.writeAttribute("xml:space", "preserve");
      if (resourceWriter.getRoot().isProducerNamed()) {
         xmlWriter.writeComment(Text2.format(" Generated by {0} ", "Aspose.Words for Android via Java 19.4"));
      }

      for (ElementNode2 smartTag : context.links.valueList()) {
         xmlWriter.writeLabeled("o:SmartTagType");
         xmlWriter.writeNonEmptyAttribute("o:namespaceuri", smartTag.getUri());
         xmlWriter.writeNonEmptyAttribute("o:name", smartTag.getElement());
         xmlWriter.endElement();
      }

      DocumentPropertiesWriter2.writeDocumentProperties(document, xmlWriter, false);
      Document2 fontDocument = document;
      RevisionWriter fontWriter = xmlWriter;
      fontWriter.writeLabeled("w:fonts");
      fontWriter.writeLabeled("w:defaultFonts");
      TextProperties2 defaults = fontDocument.getStyleAccess().getParagraphDefaults();
      ThemeStyles theme = fontDocument.getContentNode();
      fontWriter.writeAttribute("w:ascii", StringEncoder.resolveName(defaults.getAsciiFont(), theme));
      fontWriter.writeAttribute("w:fareast", StringEncoder.resolveName(defaults.getEastAsiaFontObject(), theme));
      fontWriter.writeAttribute("w:h-ansi", StringEncoder.resolveName(defaults.getHAnsiFontObject(), theme));
      fontWriter.writeAttribute("w:cs", StringEncoder.resolveName(defaults.getComplexFontObject(), theme));
      fontWriter.endElement();

      for (RunProperties4 font : fontDocument.getAttributes()) {
         fontWriter.writeLabeled("w:font");
         fontWriter.writeAttribute("w:name", font.getName());
         if (StringUtils.hasText(font.getValue())) {
            if (font.getValue().indexOf("\u0000") >= 0) {
               font.setValue(font.getValue().substring(0, 0 + font.getValue().indexOf("\u0000")));
            }

            fontWriter.writeNonEmptyValue("w:altName", font.getValue().replace("\u0000", ";"));
         }

         if (font.getPanose() != null) {
            fontWriter.writeNonEmptyValue("w:panose-1", StringUtils.toHex(font.getPanose()));
         }

         fontWriter.writeNonEmptyValue("w:charset", CharUtil.formatCharset(font.getCharset()));
         fontWriter.writeNonEmptyValue("w:family", ValueMaps.formatFontFamily(font.getSpacing()));
         if (!font.isVisible()) {
            fontWriter.writeSimple("w:notTrueType");
         }

         fontWriter.writeNonEmptyValue("w:pitch", EnumParser.fontPitchName(font.getLevel()));
         if (font.getExtraData() != null) {
            fontWriter.writeLabeled("w:sig");
            fontWriter.writeAttribute("w:usb-0", ShapeIds.decodeShort(font.getExtraData(), 0));
            fontWriter.writeAttribute("w:usb-1", ShapeIds.decodeShort(font.getExtraData(), 4));
            fontWriter.writeAttribute("w:usb-2", ShapeIds.decodeShort(font.getExtraData(), 8));
            fontWriter.writeAttribute("w:usb-3", ShapeIds.decodeShort(font.getExtraData(), 12));
            fontWriter.writeAttribute("w:csb-0", ShapeIds.decodeShort(font.getExtraData(), 16));
            fontWriter.writeAttribute("w:csb-1", ShapeIds.decodeShort(font.getExtraData(), 20));
            fontWriter.endElement();
         }

         fontWriter.endElement();
      }

      fontWriter.endElement();
      if (fontDocument.getLists().embedTrueTypeFonts) {
         Warnings.reportFormatted(fontDocument.getFontSettings(), 262144, 13, "Fonts are not embedded, as it is not supported for {0} file format.", "WML");
      }

      FrameSetWriter.writeFramesetIfPresent(document, xmlWriter, false, "");
      if (document.getRelationships().getLevelCount() != 0 || document.getRelationships().getCount() != 0) {
         xmlWriter.writeLabeled("w:lists");

         for (int bulletIndex = 0; bulletIndex < document.getRelationships().getPictureCount(); bulletIndex++) {
            DrawingShape bullet = document.getRelationships().getPictureBullet(bulletIndex);
            xmlWriter.writeLabeled("w:listPicBullet");
            xmlWriter.writeIntValue("w:listPicBulletId", bulletIndex);
            xmlWriter.writeLabeled("w:pict");
            VmlShapeWriter2.writeShape(bullet, xmlWriter, this);
            xmlWriter.endElement();
            xmlWriter.endElement();
            xmlWriter.endElement();
         }

         for (int definitionIndex = 0; definitionIndex < document.getRelationships().getLevelCount(); definitionIndex++) {
            ListDefinition definition = document.getRelationships().getLevel(definitionIndex);
            xmlWriter.writeLabeled("w:listDef");
            xmlWriter.writeIntValue("w:listDefId", definitionIndex);
            xmlWriter.writeNonEmptyValue("w:lsid", ShapeIds.formatHexColor(definition.getSortKey()));
            xmlWriter.writeNonEmptyValue("w:plt", NumberingEnums.numberingName(definition.getOutlineLevel()));
            xmlWriter.writeNonEmptyValue("w:tmpl", ShapeIds.formatHexColor(definition.getPriority()));
            xmlWriter.writeNonEmptyValue("w:name", definition.getName());
            if (definition.isOwnLinkedStyle()) {
               xmlWriter.writeNonEmptyValue("w:styleLink", resourceWriter.getString(definition.getStyleId()));
            }

            if (definition.isLinkedElsewhere()) {
               xmlWriter.writeNonEmptyValue("w:listStyleLink", resourceWriter.getString(definition.getStyleId()));
            } else {
               for (int levelIndex = 0; levelIndex < definition.getProperties().getCount(); levelIndex++) {
                  writeListLevel(definition.getProperties().get(levelIndex));
               }
            }

            xmlWriter.endElement();
         }

         for (ListInstance list : document.getRelationships()) {
            int definitionIndex = document.getRelationships().indexOfLevel(list.getRefId());
            if (definitionIndex >= 0) {
               xmlWriter.writeLabeled("w:list");
               xmlWriter.writeIntValue("w:ilfo", list.getListIndex());
               xmlWriter.writeIntElement("w:ilst", definitionIndex);

               for (ListLevelProps override : list.getOverrides()) {
                  xmlWriter.writeLabeled("w:lvlOverride");
                  xmlWriter.writeIntValue("w:ilvl", override.getLevelData().getLevelCount());
                  if (override.hasStart) {
                     xmlWriter.writeIntIfDifferent("w:startOverride", override.level, 0);
                  }

                  if (override.hasFormat) {
                     writeListLevel(override.getLevelData());
                  }

                  xmlWriter.endElement();
               }

               xmlWriter.endElement();
            }
         }

         xmlWriter.endElement();
      }

      xmlWriter.writeLabeled("w:styles");
      xmlWriter.writeNonEmptyValue("w:versionOfBuiltInStylenames", CharUtil.formatStyleVersion(7));
      PropertyDefaults2 latentStyles = resourceWriter.getDocumentStyles().getStyleAccess().getListOverrides();
      xmlWriter.writeLabeled("w:latentStyles");
      xmlWriter.writeOnOffAttribute("w:defLockedState", latentStyles.isSuppressed());
      xmlWriter.writeIntValue("w:latentStyleCount", latentStyles.getCode());

      for (int latentIndex = 0; latentIndex < latentStyles.getEntries().size(); latentIndex++) {
         StyleDescriptor latentStyle = latentStyles.getEntries().getAt(latentIndex);
         String latentName = StyleNames.getStyleName(latentStyle.getStyleId(), "");
         if (StringUtils.hasText(latentName) && latentStyle.isPrimary() != latentStyles.isSuppressed()) {
            xmlWriter.writeLabeled("w:lsdException");
            xmlWriter.writeAttribute("w:name", latentName);
            xmlWriter.writeOnOffAttribute("w:locked", latentStyle.isPrimary());
            xmlWriter.endElement();
         }
      }

      xmlWriter.endElement();
      StyleCollection styles = resourceWriter.getDocumentStyles().getStyleAccess();

      for (int styleIndex = 0; styleIndex < styles.getCount(); styleIndex++) {
         Style2 style = styles.getStyleById(styleIndex);
         xmlWriter.writeLabeled("w:style");
         xmlWriter.writeAttribute("w:type", ValueMaps.formatSectionType(style.getType()));
         int styleKind;
         if ((styleKind = style.getStyleKind()) == 0
            || styleKind == 65
            || styleKind == 105
            || styleKind == 107) {
            xmlWriter.writeAttribute("w:default", "on");
         }

         xmlWriter.writeAttribute("w:styleId", resourceWriter.getString(style.getIstd()));
         String styleName = StyleNames.getStyleName(style.getStyleKind(), style.getName());
         xmlWriter.writeNonEmptyValue("w:name", styleName);
         xmlWriter.writeNonEmptyValue("w:aliases", resourceWriter.getDocumentStyles().getStyleAccess().getStyleAliases(style, false));
         if (!Text2.equalsNullSafe(style.getName(), styleName)) {
            xmlWriter.writeNonEmptyValue("wx:uiName", style.getName());
         }

         xmlWriter.writeNonEmptyValue("w:basedOn", resourceWriter.getString(style.getBasedOnIndex()));
         if (style.getLinkedIndex() != style.getIstd()) {
            xmlWriter.writeNonEmptyValue("w:next", resourceWriter.getString(style.getLinkedIndex()));
         }

         xmlWriter.writeNonEmptyValue("w:link", resourceWriter.getString(style.getNextIndex()));
         xmlWriter.writeFlagIfTrue("w:autoRedefine", style.isQuickFormat());
         xmlWriter.writeFlagIfTrue("w:hidden", style.isLocked());
         xmlWriter.writeFlagIfTrue("w:semiHidden", style.isSemiHidden());
         xmlWriter.writeFlagIfTrue("w:locked", style.isUnhideWhenUsed());
         xmlWriter.writeFlagIfTrue("w:personal", style.isPersonalCompose());
         xmlWriter.writeFlagIfTrue("w:personalCompose", style.isQFormat());
         xmlWriter.writeFlagIfTrue("w:personalReply", style.isVisibleInLists());
         if (style.getUiPriority() != 0) {
            xmlWriter.writeNonEmptyValue("w:rsid", ShapeIds.formatHexColor(style.getUiPriority()));
         }

         if (style.getType() != 2) {
            ParagraphWriter2.writeParagraph(style.getParaProps(), this);
         }

         RunPropertyWriter.writeRun(style.getRunProps(), style, this);
         if (style.getType() == 3) {
            ListStyleDefinition tableStyle = (ListStyleDefinition)style;
            TableWriter.writeRow(tableStyle.getParaAttrs(), true, true, this);
            TableWriter.writeRow(tableStyle.getCharAttrs(), false, true, this);
            TableCellWriter.writeCellProperties(tableStyle.getTableAttrs(), this);

            for (ShapeAttributes conditional : tableStyle.getOverrides()) {
               xmlWriter.writeLabeled("w:tblStylePr");
               xmlWriter.writeNonEmptyAttribute("w:type", app.layout.ColorParser.formatTableType(conditional.getType()));
               ParagraphWriter2.writeParagraph(conditional.getFillProperties(), this);
               RunPropertyWriter.writeRun(conditional.getLineProperties(), style, this);
               TableWriter.writeRow(conditional.getTextProperties(), true, true, this);
               TableWriter.writeRow(conditional.getEffectProperties(), false, true, this);
               TableCellWriter.writeCellProperties(conditional.getExtension(), this);
               xmlWriter.endElement();
            }
         }

         xmlWriter.endElement();
      }

      xmlWriter.endElement();
      if (context.fitted) {
         DivsWriter.writeDivs(document, xmlWriter);
      }

      if (context.hasPendingWork()) {
         xmlWriter.writeLabeled("w:docOleData");
         xmlWriter.writeLabeled("w:binData");
         xmlWriter.writeNonEmptyAttribute("w:name", "oledata.mso");
         xmlWriter.writeStream(resourceWriter.buildBytes());
         xmlWriter.endElement();
         xmlWriter.endElement();
      }

      if (hasAttachedData(document)) {
         xmlWriter.writeLabeled("w:docSuppData");
         xmlWriter.writeLabeled("w:binData");
         xmlWriter.writeNonEmptyAttribute("w:name", "editdata.mso");
         // ActiveMime container header
         ByteBuffer2 suppData = new ByteBuffer2();
         StreamUtils2.writeAscii("ActiveMime", suppData);
         StreamUtils2.writeIntLe(-268369920, suppData);
         StreamUtils2.writeIntLe(4, suppData);
         StreamUtils2.writeIntLe(-1, suppData);
         if (document.hasPageLayout()) {
            StreamUtils2.writeIntLe(-267976704, suppData);
            OleStorage storage = new OleStorage(document.getDocumentProperties());
            ByteBuffer2 storageStream = new ByteBuffer2();
            storage.save(storageStream);
            storageStream.setPosition(0L, 0);
            byte[] compressed = ZlibUtil.compressStream(storageStream, 1);
            byte[] fontData = document.getFontData();
            if (fontData == null) {
               fontData = new byte[0];
            }

            StreamUtils2.writeIntLe(
               (int)(((long)fontData.length & 4294967295L)
                  + 16L
                  + 4L
                  + ((long)compressed.length & 4294967295L)),
               suppData
            );
            StreamUtils2.writeIntLe(4, suppData);
            StreamUtils2.writeIntLe(4, suppData);
            StreamUtils2.writeIntLe(fontData.length, suppData);
            StreamUtils2.writeIntLe(document.getPageCountCache(), suppData);
            suppData.writeBytes(fontData, 0, fontData.length);
            StreamUtils2.writeIntLe((int)storageStream.getPosition(), suppData);
            suppData.writeBytes(compressed, 0, compressed.length);
         }

         if (document.hasAnyData() || VbaProjectWriter.hasMacroNames(document)) {
            StreamUtils2.writeIntLe(-267583488, suppData);
            ByteBuffer2 recordStream = new ByteBuffer2();
            ShapeRecordWriter recordWriter = new ShapeRecordWriter();
            recordStream.seekTo(16L);
            int recordSize = recordWriter.write(document, new BinaryWriter(recordStream));
            recordStream.seekTo(0L);
            StreamUtils2.writeIntLe(268, recordStream);
            StreamUtils2.writeIntLe(recordSize, recordStream);
            StreamUtils2.writeIntLe(0, recordStream);
            StreamUtils2.writeIntLe(1033, recordStream);
            byte[] recordBytes = recordStream.toBytes();
            StreamUtils2.writeIntLe(recordBytes.length, suppData);
            suppData.writeBytes(recordBytes, 0, recordBytes.length);
         }

         StreamUtils2.writeIntLe(-267714560, suppData);
         StreamUtils2.writeIntLe(4, suppData);
         StreamUtils2.writeIntLe(2018915346, suppData);
         xmlWriter.writeStream(suppData);
         xmlWriter.endElement();
         xmlWriter.endElement();
      }

      DrawingShape background = document.getBackgroundShape();
      RevisionWriter backgroundWriter = xmlWriter;
      if (DrawingShape.hasVisibleContent(background)) {
         backgroundWriter.writeLabeled("w:bgPict");
         backgroundWriter.writeLabeled("w:background");
         backgroundWriter.writeAttribute("w:bgcolor", ColorFormat.formatColor(background.getFillFormat().getBaseColor(), false, true));
         backgroundWriter.endElement();
         VmlShapeWriter2.writeShapeElement(background, true, backgroundWriter, this);
         backgroundWriter.endElement();
         backgroundWriter.endElement();
      }

      Document2 settingsDocument = document;
      DocumentSettings2 settings = settingsDocument.getLists();
      RevisionWriter prWriter = xmlWriter;
      prWriter.writeLabeled("w:docPr");
      prWriter.writeNonEmptyValue("w:view", OptionTables.getLayoutViewName(settingsDocument.getFieldOptions().getLevels()));
      RenderOptions viewOptions = settingsDocument.getFieldOptions();
      prWriter.writeLabeled("w:zoom");
      if (viewOptions.getOffset() != 0) {
         prWriter.writeNonEmptyAttribute("w:val", OptionTables.getZoomName(viewOptions.getOffset()));
      }

      prWriter.writeIntValue("w:percent", viewOptions.getZoomPercent());
      prWriter.endElement();
      prWriter.writeFlagIfTrue("w:hideSpellingErrors", settings.hideSpellingErrors);
      prWriter.writeFlagIfTrue("w:hideGrammaticalErrors", settings.hideGrammaticalErrors);
      prWriter.writeFlagIfTrue("w:removePersonalInformation", settings.removePersonalInformation);
      prWriter.writeFlagIfTrue("w:dontDisplayPageBoundaries", settingsDocument.getFieldOptions().isVisible());
      prWriter.writeFlagIfTrue("w:displayBackgroundShape", settingsDocument.getFieldOptions().isEnabled());
      prWriter.writeFlagIfTrue("w:printFormsData", settings.printFormsData);
      prWriter.writeFlagIfTrue("w:embedTrueTypeFonts", settings.embedTrueTypeFonts);
      prWriter.writeFlagIfTrue("w:saveSubsetFonts", settings.saveSubsetFonts);
      prWriter.writeFlagIfTrue("w:saveFormsData", settings.saveFormsData);
      prWriter.writeFlagIfTrue("w:mirrorMargins", settings.multiplePagesMode == 1);
      prWriter.writeFlagIfTrue("w:alignBordersAndEdges", settings.alignBordersAndEdges);
      prWriter.writeFlagIfTrue("w:bordersDontSurroundHeader", settings.bordersDoNotSurroundHeader);
      prWriter.writeFlagIfTrue("w:bordersDontSurroundFooter", settings.bordersDoNotSurroundFooter);
      prWriter.writeFlagIfTrue("w:gutterAtTop", settings.gutterAtTop);
      prWriter.writeElementIfAttributes(
         "w:proofState",
         "w:spelling",
         OptionTables.getCleanViewName(settings.proofStateSpelling),
         "w:grammar",
         OptionTables.getCleanViewName(settings.proofStateGrammar)
      );
      prWriter.writeFlagIfTrue("w:formsDesign", settingsDocument.getFieldOptions().isLocked());
      prWriter.writeNonNullValue("w:attachedTemplate", settings.attachedTemplate);
      prWriter.writeNonEmptyValue("w:documentType", OptionTables.getDocumentTypeName(settings.documentType));
      if (settings.flagSet.getFlags() != 20516) {
         prWriter.writeNonEmptyValue("w:stylePaneFormatFilter", CharUtil.toHex((char) settings.flagSet.getFlags()));
      }

      XmlPropertyWriter xmlPropertyWriter = new XmlPropertyWriter();
      xmlPropertyWriter.write(settings.styleOptions, this);
      prWriter.writeFlagIfTrue("w:trackRevisions", settings.trackRevisions);
      BorderSettings protection = settings.borderSettings;
      if (protection.getProtectionType() != -1) {
         prWriter.writeLabeled("w:documentProtection");
         prWriter.writeNonEmptyAttribute("w:edit", OptionTables.getProtectionName(protection.getProtectionType()));
         prWriter.writeOnOffTrue("w:formatting", protection.isFormatting());
         prWriter.writeOnOffTrue("w:enforcement", protection.isEnforced());
         prWriter.writeNonEmptyAttribute("w:unprotectPassword", ShapeIds.formatHexColor(protection.getPasswordHash()));
         prWriter.endElement();
      }

      prWriter.writeIntElement("w:defaultTabStop", settings.defaultTabStop);
      int clickAndTypeStyle = settings.clickAndTypeStyle;
      if (clickAndTypeStyle != 0 && settingsDocument.getStyleAccess().findStyleById(clickAndTypeStyle, false) != null) {
         prWriter.writeNonEmptyValue("w:clickAndTypeStyle", resourceWriter.getString(clickAndTypeStyle));
      }

      int defaultTableStyle = settings.defaultTableStyle;
      if (defaultTableStyle != 4095 && settingsDocument.getStyleAccess().findStyleById(defaultTableStyle, false) != null) {
         prWriter.writeNonEmptyValue("w:defaultTableStyle", resourceWriter.getString(defaultTableStyle));
      }

      LayoutSettings hyphenation = settings.layoutSettings;
      prWriter.writeFlagIfTrue("w:autoHyphenation", hyphenation.isHidden());
      prWriter.writePositiveIntValue("w:consecutiveHyphenLimit", hyphenation.getOffset());
      prWriter.writeIntIfDifferent("w:hyphenationZone", hyphenation.getLength(), 360);
      prWriter.writeFlagIfTrue("w:doNotHyphenateCaps", !hyphenation.isActive());
      prWriter.writeFlagIfTrue("w:evenAndOddHeaders", settings.evenAndOddHeaders);
      prWriter.writeIntIfDifferent("w:drawingGridHorizontalSpacing", settings.drawingGridHorizontalSpacing, 180);
      prWriter.writeIntIfDifferent("w:drawingGridVerticalSpacing", settings.drawingGridVerticalSpacing, 180);
      prWriter.writeIntIfDifferent("w:displayHorizontalDrawingGridEvery", settings.displayHorizontalDrawingGridEvery, 1);
      prWriter.writeIntIfDifferent("w:displayVerticalDrawingGridEvery", settings.displayVerticalDrawingGridEvery, 1);
      prWriter.writeFlagIfTrue("w:useMarginsForDrawingGridOrigin", settings.useMarginsForDrawingGridOrigin);
      if (!settings.useMarginsForDrawingGridOrigin) {
         prWriter.writeIntIfDifferent("w:drawingGridHorizontalOrigin", settings.drawingGridHorizontalOrigin, 1800);
         prWriter.writeIntIfDifferent("w:drawingGridVerticalOrigin", settings.drawingGridVerticalOrigin, 1440);
      }

      prWriter.writeFlagIfTrue("w:doNotShadeFormData", settings.doNotShadeFormData);
      prWriter.writeFlagIfTrue("w:punctuationKerning", settings.punctuationKerning);
      prWriter.writeNonEmptyValue("w:characterSpacingControl", OptionTables.getPunctuationName(settings.characterSpacingControl));
      prWriter.writeFlagIfTrue("w:printTwoOnOne", settings.multiplePagesMode == 2);
      prWriter.writeFlagIfTrue("w:strictFirstAndLastChars", settings.strictFirstAndLastChars);
      DocumentPropertiesWriter2.writeNoLineBreaks(settings, prWriter, ValueParser.toLanguageTag(settings.noLineBreaksLanguage, false));
      ShapeDefaultsWriter.writeShapeDefaults(prWriter, context, true);
      applyTo(settings.pageSetup, true);
      prWriter.writeFlagIfTrue("w:doNotEmbedSystemFonts", !settings.embedSystemFonts);
      prWriter.writeFlagIfTrue("w:showEnvelope", settings.showEnvelope);
      prWriter.writeOnOffValue("w:validateAgainstSchema", settings.validateAgainstSchema);
      prWriter.writeFlagIfTrue("w:saveInvalidXML", settings.saveInvalidXml);
      prWriter.writeFlagIfTrue("w:ignoreMixedContent", settings.ignoreMixedContent);
      prWriter.writeFlagIfTrue("w:useXSLTWhenSaving", settings.useXsltWhenSaving);
      if (StringUtils.hasText(settings.saveThroughXslt)) {
         prWriter.writeLabeled("w:saveThroughXSLT");
         prWriter.writeAttribute("w:xslt", settings.saveThroughXslt);
         prWriter.endElement();
      }

      prWriter.writeFlagIfTrue("w:optimizeForBrowser", settings.optimizeForBrowser);
      prWriter.writeFlagIfTrue("w:relyOnVML", settings.relyOnVml);
      prWriter.writeFlagIfTrue("w:allowPNG", settings.allowPng);
      prWriter.writeFlagIfTrue("w:doNotRelyOnCSS", settings.doNotRelyOnCss);
      prWriter.writeFlagIfTrue("w:doNotSaveWebPagesAsSingleFile", settings.doNotSaveWebPagesAsSingleFile);
      prWriter.writeFlagIfTrue("w:doNotOrganizeInFolder", settings.doNotOrganizeInFolder);
      prWriter.writeFlagIfTrue("w:doNotUseLongFileNames", settings.doNotUseLongFileNames);
      int pixelsPerInch = settings.pixelsPerInch;
      if (pixelsPerInch != 96) {
         prWriter.writeIntElement("w:pixelsPerInch", pixelsPerInch);
      }

      int targetScreenSize = settings.targetScreenSize;
      if (targetScreenSize != 3) {
         prWriter.writeNonEmptyValue("w:targetScreenSz", OptionTables.getScreenSizeName(targetScreenSize));
      }

      prWriter.writeFlagIfTrue("w:alwaysMergeEmptyNamespace", settings.alwaysMergeEmptyNamespace);
      prWriter.writeFlagIfTrue("w:alwaysShowPlaceholderText", settings.alwaysShowPlaceholderText);
      prWriter.writeFlagIfTrue("w:autoFormatOverride", settings.borderSettings.isAutoFormatOverride());
      int printMode = settings.multiplePagesMode;
      boolean bookFold = printMode == 3;
      boolean bookFoldReversed = printMode == 4;
      prWriter.writeFlagIfTrue("w:bookFoldPrinting", bookFold);
      prWriter.writeFlagIfTrue("w:bookFoldRevPrinting", bookFoldReversed);
      if (bookFold || bookFoldReversed) {
         prWriter.writeIntElement("w:bookFoldPrintingSheets", settings.bookFoldPrintingSheets);
      }

      prWriter.writeFlagIfTrue("w:doNotUnderlineInvalidXML", settings.doNotDemarcateInvalidXml);
      prWriter.writeFlagIfTrue("w:linkStyles", settings.linkStyles);
      prWriter.writeFlagIfTrue("w:printFractionalCharacterWidth", settings.printFractionalCharacterWidth);
      prWriter.writeFlagIfTrue("w:printPostScriptOverText", settings.printPostScriptOverText);
      CompatibilitySettings compat = settings.compatSettings;
      prWriter.writeLabeled("w:compat");
      prWriter.writeFlagIfTrue("w:origWordTableRules", compat.isOption8());
      prWriter.writeFlagIfTrue("w:wpJustification", compat.isOption30());
      prWriter.writeFlagIfTrue("w:noTabHangInd", compat.isOption0());
      prWriter.writeFlagIfTrue("w:noLeading", compat.isOption19());
      prWriter.writeFlagIfTrue("w:spaceForUL", compat.isOption20());
      prWriter.writeFlagIfTrue("w:noColumnBalance", compat.isOption5());
      prWriter.writeFlagIfTrue("w:balanceSingleByteDoubleByteWidth", compat.isOption15());
      prWriter.writeFlagIfTrue("w:transparentMetafiles", compat.isOption9());
      prWriter.writeFlagIfTrue("w:noExtraLineSpacing", compat.isOption27());
      prWriter.writeFlagIfTrue("w:doNotLeaveBackslashAlone", compat.isOption12());
      prWriter.writeFlagIfTrue("w:ulTrailSpace", compat.isOption14());
      prWriter.writeFlagIfTrue("w:doNotExpandShiftReturn", compat.isOption13());
      prWriter.writeFlagIfTrue("w:spacingInWholePoints", compat.isOption17());
      prWriter.writeFlagIfTrue("w:lineWrapLikeWord6", compat.isOption25());
      prWriter.writeFlagIfTrue("w:printBodyTextBeforeHeader", compat.isOption18());
      prWriter.writeFlagIfTrue("w:printColBlack", compat.isOption4());
      prWriter.writeFlagIfTrue("w:wpSpaceWidth", compat.isOption29());
      prWriter.writeFlagIfTrue("w:showBreaksInFrames", compat.isOption10());
      prWriter.writeFlagIfTrue("w:subFontBySize", compat.isOption24());
      prWriter.writeFlagIfTrue("w:suppressBottomSpacing", compat.isOption28());
      prWriter.writeFlagIfTrue("w:suppressTopSpacing", compat.isOption7());
      prWriter.writeFlagIfTrue("w:suppressTopSpacingMac5", compat.isOption16());
      prWriter.writeFlagIfTrue("w:suppressTopSpacingWP", compat.isOption22());
      prWriter.writeFlagIfTrue("w:suppressSpBfAfterPgBrk", compat.isOption2());
      prWriter.writeFlagIfTrue("w:swapBordersFacingPages", compat.isOption11());
      prWriter.writeFlagIfTrue("w:convMailMergeEsc", compat.isOption6());
      prWriter.writeFlagIfTrue("w:truncateFontHeight", compat.isOption23());
      prWriter.writeFlagIfTrue("w:mwSmallCaps", compat.isOption21());
      prWriter.writeFlagIfTrue("w:usePrinterMetrics", compat.isOption31());
      prWriter.writeFlagIfTrue("w:ww6BorderRules", compat.isOption26());
      prWriter.writeFlagIfTrue("w:wrapTrailSpaces", compat.isOption3());
      prWriter.writeFlagIfTrue("w:footnoteLayoutLikeWW8", compat.isOption33());
      prWriter.writeFlagIfTrue("w:shapeLayoutLikeWW8", compat.isOption32());
      prWriter.writeFlagIfTrue("w:alignTablesRowByRow", compat.isOption38());
      prWriter.writeFlagIfTrue("w:forgetLastTabAlignment", compat.isOption36());
      prWriter.writeFlagIfTrue("w:adjustLineHeightInTable", compat.isOption35());
      prWriter.writeFlagIfTrue("w:autoSpaceLikeWord95", compat.isOption37());
      prWriter.writeFlagIfTrue("w:noSpaceRaiseLower", compat.isOption1());
      prWriter.writeFlagIfTrue("w:doNotUseHTMLParagraphAutoSpacing", compat.isOption34());
      prWriter.writeFlagIfTrue("w:layoutRawTableWidth", compat.isOption39());
      prWriter.writeFlagIfTrue("w:layoutTableRowsApart", compat.isOption40());
      prWriter.writeFlagIfTrue("w:useWord97LineBreakingRules", compat.isOption41());
      prWriter.writeOnOffValue("w:breakWrappedTables", !compat.isOption42());
      prWriter.writeFlagIfTrue("w:snapToGridInCell", !compat.isOption43());
      prWriter.writeFlagIfTrue("w:dontAllowFieldEndSelect", compat.isOption44());
      prWriter.writeFlagIfTrue("w:applyBreakingRules", compat.isOption45());
      prWriter.writeFlagIfTrue("w:wrapTextWithPunct", !compat.isOption46());
      prWriter.writeFlagIfTrue("w:useAsianBreakRules", !compat.isOption47());
      prWriter.writeFlagIfTrue("w:useWord2002TableStyleRules", compat.isOption48());
      prWriter.writeFlagIfTrue("w:dontGrowAutofit", !compat.isOption49());
      prWriter.endElement();
      if (resourceWriter.getRoot().needsSp2Namespace()) {
         DivsWriter.writeRsids(settings, prWriter, 31);
      }

      AttributeMap2 variables = settingsDocument.getProperties();
      if (variables.getCount() > 0) {
         prWriter.writeLabeled("w:docVars");

         for (Map.Entry variable : variables) {
            prWriter.writeElementIfAttributes("w:docVar", "w:name", variable.getKey(), "w:val", variable.getValue());
         }

         prWriter.endElement();
      }

      prWriter.endElement();
      ShapeDefaultsWriter.writeShapeDefaults(xmlWriter, context, false);
      xmlWriter.writeLabeled("w:body");

      for (Node5 node = document.getFirstChild(); node != null; node = node.getNextSiblingNode()) {
         DocumentNode section = (DocumentNode)node;
         currentSection = section;
         currentBody = section.findChild().getLastChild2();
         xmlWriter.writeLabeled("wx:sect");
         section.findChild().accept(this);
         if (currentSection.isLastChild()) {
            SectionWriter.writeSectionProperties(currentSection, this);
         }

         xmlWriter.endElement();
      }

      xmlWriter.endElement();
      xmlWriter.finish();
      return new ContentType("text/xml");
   }

   @Override
   public int visitGroupShapeStart(GroupShape groupShape) throws Exception
   {
      if (groupShape.isTopLevel()) {
         writeShapeStart(groupShape);
      }

      VmlShapeWriter2.writeShape(groupShape, xmlWriter, this);
      return 0;
   }

   @Override
   @Deprecated
   public int visitMathNodeEnd(MathNode math)
   {
      MathWriter.finishElement(xmlWriter);
      return 0;
   }

   @Override
   public final ArrayList<String> getNames()
   {
      if (stringList == null) {
         stringList = new ArrayList<>();
      }

      return stringList;
   }

   @Override
   @Deprecated
   public int visitMathNodeStart(MathNode math) throws Exception
   {
      MathWriter.writeMathElement(math.getStyle(), math.getRunProperties3(), this);
      return 0;
   }

   @Override
   public int visitDocumentElementEnd(DocumentElement paragraph)
   {
      xmlWriter.endElement();
      return 0;
   }

   @Override
   public final String getText()
   {
      return listNumberText;
   }

   @Override
   public int visitDocumentElementStart(DocumentElement paragraph) throws Exception
   {
      xmlWriter.writeLabeled("w:p");
      StyleProperties2 paragraphProperties = paragraph.getAttributes();
      if (paragraph.isTrailingEnabled() && paragraph.getSpanProcessor().getList().getFontCode() != 255) {
         listLabel = FontUtils.fromSymbolArea(paragraph.getBorderTracker().getLabelText());
         listNumberText = paragraph.getBorderTracker().getLabelHelper().getDefaultFont();
      }

      boolean wroteParagraphProperties = ParagraphWriter2.writeParagraphIfPresent(paragraphProperties, this);
      listLabel = null;
      listNumberText = null;
      boolean wroteRunProperties = SingletonHandler.getInstance().writeMathRun(
         paragraph.getPropertyMap(),
         paragraph,
         !wroteParagraphProperties,
         this
      );
      int propertiesOpen = !wroteParagraphProperties && !wroteRunProperties ? 0 : 1;
      // The last paragraph of a section carries the section properties inside its pPr
      if (paragraph == currentBody && !currentSection.isLastChild()) {
         int opened;
         if (propertiesOpen == 0) {
            xmlWriter.writeLabeled("w:pPr");
            opened = 1;
         } else {
            opened = propertiesOpen;
         }

         SectionWriter.writeSectionProperties(currentSection, this);
         propertiesOpen = opened;
      }

      if (propertiesOpen != 0) {
         xmlWriter.endElement();
      }

      return 0;
   }

   @Override
   public int visitShapeNodeEnd(ShapeNode6 row)
   {
      xmlWriter.endElement();
      return 0;
   }

   @Override
   public int visitShapeNodeStart(ShapeNode6 row) throws Exception
   {
      xmlWriter.writeLabeled("w:tr");
      TableWriter.writeRow(row.getProperties(), false, false, this);
      return 0;
   }

   @Override
   public final String getTitle()
   {
      return listLabel;
   }

   @Override
   public int visitTextRun(TextRun6 run) throws Exception
   {
      if (revisionWriter.isInResult()) {
         return 0;
      } else {
         startRunRevisions(run.getRunProperties());
         noteWriter.processNode(run);
         endRunRevisions(run.getRunProperties());
         return 0;
      }
   }

   @Override
   public int visitDrawingShapeEnd(DrawingShape shape) throws Exception
   {
      if (shape.hasLastChild()) {
         xmlWriter.endElement();
         xmlWriter.endElement();
      }

      if (!isOleObject(shape)) {
         VmlShapeWriter2.writeWrap(shape, xmlWriter);
         xmlWriter.endElement();
      }

      if (shape.isSpecial()) {
         shape.isSpecial();
         int objectKind = shape.getState();
         if (objectKind != -2) {
            if (objectKind == 201) {
               writeOleControl(shape);
            }
         } else {
            shape.isTerminal();
            ShapeWrapper2 oleObject = shape.getTextModel();
            xmlWriter.writeLabeled("o:OLEObject");
            xmlWriter.writeNonEmptyAttribute("Type", oleObject.hasTitle() ? "Link" : "Embed");
            xmlWriter.writeNonEmptyAttribute("ProgID", oleObject.getName());
            xmlWriter.writeNonEmptyAttribute("ShapeID", CssUtil.getShapeName(shape));
            xmlWriter.writeNonEmptyAttribute("DrawAspect", oleObject.isBehindText() ? "Icon" : "Content");
            if (oleObject.hasTitle()) {
               String moniker = !StringUtils.hasText(oleObject.getDescription()) ? oleObject.getTitle() : Text2.format("{0}!{1}", oleObject.getTitle(), oleObject.getDescription());
               xmlWriter.writeNonEmptyAttribute("Moniker", moniker);
               xmlWriter.writeNonEmptyAttribute("UpdateMode", oleObject.isLocked() ? "Always" : "OnCall");
               xmlWriter.writeStatement("o:LinkType", ShapeEnumTables.clipboardFormatName(oleObject.getWidth()));
               xmlWriter.writeFlagIfTrue("o:LockedField", oleObject.isHidden());
               xmlWriter.writeStatement("o:WordFieldCodes", "\\f " + oleObject.getHeight());
            } else {
               xmlWriter.writeNonEmptyAttribute("ObjectID", oleObject.getShape().getBookmarkName());
            }

            xmlWriter.endElement();
         }
      }

      if (shape.isTopLevel()) {
         writeShapeEnd(shape);
      }

      if (shape.isVisibleWithText()) {
         revisionWriter.onFieldEnd();
      }

      if (useObjectFallback) {
         shape.setOrder(201);
      }

      endRunRevisions(shape.getContentHolder());
      return 0;
   }

   @Override
   public final void visit(ShapeStyleNode headerFooter) throws Exception
   {
      if (!headerFooter.hasNoChildren()) {
         xmlWriter.writeLabeled(headerFooter.isCentered() ? "w:hdr" : "w:ftr");
         xmlWriter.writeNonEmptyAttribute("w:type", EnumValueMapper.headerFooterTypeName(headerFooter.getAlignment(), false));
         headerFooter.accept(this);
         xmlWriter.endElement();
      }
   }

   @Override
   public int visitDrawingShapeStart(DrawingShape shape) throws Exception
   {
      startRunRevisions(shape.getContentHolder());
      if (shape.hasTextLink()) {
         useObjectFallback = true;
         shape.setOrder(75);
      } else {
         useObjectFallback = false;
      }

      if (shape.isVisibleWithText()) {
         revisionWriter.processField(shape);
      }

      if (shape.isTopLevel()) {
         writeShapeStart(shape);
      }

      if (!isOleObject(shape)) {
         VmlShapeWriter2.writeShape(shape, xmlWriter, this);
      }

      return 0;
   }

   @Override
   @Deprecated
   public final RevisionWriter getWriter()
   {
      return xmlWriter;
   }

   @Override
   public int visitElementNodeEnd(ElementNode2 smartTag)
   {
      xmlWriter.endElement();
      return 0;
   }

   @Override
   public final String getTextAt(int shapeId)
   {
      if (shapeNames == null) {
         shapeNames = new IntMap<>();
         Iterator iterator = document.createIterator(18, true).iterator();
         while (iterator.hasNext()) {
            String name = ((DrawingElement)iterator.next()).getName();
            if (name.startsWith("_s")) {
               shapeNames.put(CssUtil.parseBinaryInt(name), name);
            }
         }
      }

      return ComponentLocator.cast(shapeNames.get(shapeId), String.class);
   }

   @Override
   public int visitElementNodeStart(ElementNode2 smartTag)
   {
      xmlWriter.writeLabeled(resolveNamespacedName("st", smartTag.getUri(), smartTag.getElement()));

      for (XmlAttribute2 attribute : smartTag.getChildren()) {
         xmlWriter.writeNonEmptyAttribute(resolveNamespacedName("st", attribute.getUri(), attribute.getName()), attribute.getValue());
      }

      xmlWriter.writeOnOffAttribute("w:st", true);
      return 0;
   }

   @Override
   public int visitCharRun(CharRun run) throws Exception
   {
      noteWriter.processElement(run);
      return 0;
   }

   @Override
   public final String getLabel()
   {
      return "o:href";
   }

   @Override
   public final boolean isEmpty()
   {
      return false;
   }

   @Override
   public final String getSource()
   {
      return "src";
   }

   @Override
   public final int getDepth()
   {
      return 0;
   }

   @Override
   public final String lookup(String value)
   {
      return value;
   }

   @Override
   public final void merge(DocumentCursor cursor, TextProperties2 properties)
   {
   }

}
