/*
 * Parses a package's main document part, then reads the parts related to it. initSubProcessors
 * loads custom XML data parts and the theme. It then loops over the document's children,
 * dispatching background, body and other elements, and flushes pending nodes and textbox content.
 * It reads VBA and customizations last and, if a glossary part is related, parses it into a new
 * ContainerNode set as the document's builder.
 */
package app.layout;

import app.core.PackageBase;
import app.core.Part;
import app.core.ResourceRef;
import app.core.StreamUtils2;
import app.core.StringIndexMap;
import app.core.Text2;

public class XmlPartWriter extends DocumentParser {
  public Document2 documentModel;
  
  public BlockElementHandler partHandler;

  public final static StringIndexMap BACKGROUND_TAGS = new StringIndexMap("background", "body");

  public XmlPartWriter(PackageBase package_, Part part, Document2 doc, ParseSettings source, ParseState options, StylesReader styles, BlockElementHandler partHandler, NumberingReader numbering, SectPrHandler sectPrHandler) throws Exception {
    super(package_, part, doc, source, options, styles, partHandler, numbering, sectPrHandler);
    this.documentModel = doc;
    this.partHandler = partHandler;
  }

  @Override
  public void initSubProcessors() throws Exception {
    ItemVisitor visitor = getEnvironment().getHandlerB();
    Part part = getMainPart();
    // Only customXml relations are handled, and ink XML parts are skipped. An application/xml part
    // becomes a DataPart holding its bytes plus any properties part; other content types are
    // ignored.
    for (ResourceRef rel : part.getRelations()) {
      if (!Text2.equalsNullSafe(rel.getType(), getStylesCache().customXml()))
        continue; 
      String relURI = part.getRelativeTarget(rel);
      Part customPart = getPartByName(relURI);
      if ("application/inkml+xml".equals(customPart.getUri()))
        continue; 
      if ("application/xml".equals(customPart.getUri())) {
        DataPart dataPart = new DataPart();
        dataPart.setData(StreamUtils2.toByteArray(customPart.getDocument()));
        Part propsPart = findRelatedPart(customPart, getStylesCache().customXmlProps());
        // Without a properties part a warning goes to the visitor, if there is one, and the data
        // part is still stored.
        if (propsPart == null) {
          if (visitor != null)
            visitor.visitItem(new WarningInfo(1, 9, 
                  Text2.format("Custom XML part properties are missed for {0}.", new Object[] { relURI }))); 
        } else {
          CustomXmlReader.parseCustomXml(propsPart.getDocument(), dataPart, visitor);
        } 
        this.documentModel.getTextStore().add(dataPart);
      } 
    } 
    ThemeReader.writeTheme(this);
    // Keep-together is on only when the space attribute is exactly "preserve"; a missing attribute
    // reads as "".
    setKeepTogether("preserve".equals(getNumbering().findAttribute("space", "")));
    while (getNumbering().containsChild("document")) {
      // Index 0 parses a drawing block, index 1 parses the body, and any other tag starts a body
      // and passes control to partHandler.
      switch (BACKGROUND_TAGS.indexOf(getNumbering().getText())) {
        default:
          startBody(this.documentModel);
          this.partHandler.enter(this);
          break;
        case 0:
          DrawingParser.parseDrawingBlock(this);
          break;
        case 1:
          parseBody(this.documentModel);
          break;
      } 
    } 
    // Pending nodes and textbox content are closed before the VBA, customization and glossary
    // steps run.
    flushPendingNodes();
    closeTextboxContent();
    VbaProjectWriter2.writeVbaProject(this);
    CustomizationParser.parse(this);
    Part packagePart = findRelatedPart(getMainPart(), getStylesCache().glossaryDocument());
    if (packagePart != null) {
      // The glossary gets its own container, so its content does not join the main body.
      this.documentModel.setBuilder(new ContainerNode());
      GlossaryParser glossaryReader = ServiceLocator.newGlossaryParser(getPartStore(), packagePart, this.documentModel
          .getBuilder(), getEnvironment(), getBuilderFactory());
      glossaryReader.processDocument();
      glossaryReader.closeTextboxContent();
    } 
  }

  @Override
  public boolean isOverflowing() {
    return false;
  }

  @Deprecated
  public final Document3 getBaseDocument() {
    return this.documentModel;
  }

  @Deprecated
  public final Document2 getDocument() {
    return this.documentModel;
  }
}
