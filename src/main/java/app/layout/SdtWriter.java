/*
 * Writes the opening of a structured document tag: an optional custom XML insert or move range
 * start, the w:sdt element, its w:sdtPr properties, an optional w:sdtEndPr and the opening of
 * w:sdtContent, followed by the matching range end. writeRunRef and writeRunRefEnd choose the
 * endpoint by the same rules, so a range start and its end carry the same id from
 * context.getPosition(). writeSdtPr leaves w:sdt and w:sdtContent open for the content. writeSdt
 * takes a range id, closes two open elements and writes the range end for that id. Several w15 and
 * w14 outputs depend on context.getDepth() being nonzero.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;

/**
 * Writes structured document tags (w:sdt).
 */
public final class SdtWriter {

  /**
   * Gets a range id from writeRunRef, closes two elements the writer has open, then writes the
   * range end for that id; when writeRunRef finds no endpoint and returns -1, writeRunRefEnd finds
   * none either and writes nothing.
   */
  public static void writeSdt(Worksheet sdt, AbstractDocxExporter context) throws Exception
  {
    DocumentPartWriter writer = context.getWriter();
    int id = writeRunRef(sdt, context);
    writer.endElement();
    writer.endElement();

    writeRunRefEnd(sdt, writer, id);
  }

  /**
   * Writes the custom XML insert or move range start and returns its id, or -1 if none was written.
   */
  public static int writeRunRef(RangeEndpoints rangeEndpoints, AbstractDocxExporter context) throws Exception
  {
    DocumentPartWriter writer = context.getWriter();
    PropertyValue2 ins = null;

    // The bottom endpoint takes precedence over the top one; writeRunRefEnd makes the same choice,
    // so the start and the end always refer to the same endpoint.
    if ((rangeEndpoints.getBottom() != null))
      ins = rangeEndpoints.getBottom();
    else
      ins = rangeEndpoints.getTop();

    if (ins != null) {
      // The position becomes the range id; it is returned so the caller can pass it to
      // writeRunRefEnd.
      int range = context.getPosition();
      writer.writeCustomXmlInsRangeStart(ins, range);
      return range;
    }

    TypedCopy move = null;

    if ((rangeEndpoints.getTarget() != null))
      move = rangeEndpoints.getTarget();
    else
      move = rangeEndpoints.getSource();

    // A move endpoint of type 2 gets no range start, and writeRunRefEnd skips the same type, so no
    // end is written without a start.
    if ((move != null))
      if (move.getType() != 2)
      {
        int range = context.getPosition();
        writer.writeCustomXmlMoveRangeStart(move, range);
        return range;
      }
    return -1; //no range found
  }

  public static void writeSdtPr(Worksheet sdt, AbstractDocxExporter context) throws Exception
  {
    DocumentPartWriter outerWriter = context.getWriter();
    // The range start goes before w:sdt opens; its end is written only after w:sdtContent has been
    // opened at the bottom of this method.
    int range = SdtWriter.writeRunRef(sdt, context);
    outerWriter.writeLabeled("w:sdt");

    DocumentPartWriter writer = context.getWriter();
    int depth = context.getDepth();

    // Nonzero depth enables the w15 output below: the repeating section, the entity picker,
    // w15:repeatingSectionItem, w15:color, w15:appearance and the web extension flags.
    boolean w15enabled = depth != 0;

    writer.writeLabeled("w:sdtPr");

    // The content run properties are written into w:sdtPr only when there are runs.
    if (sdt.getContentRuns().getCount() != 0)
      DefaultHandler.getInstance().writeMathRun(sdt.getContentRuns(), null, false, context);

    writer.writeNonEmptyValue("w:alias", sdt.getText4());
    writer.writeNonEmptyValue("w:tag", sdt.getPlaceholder());
    writer.writeIntElement("w:id", sdt.getBuildingBlockId());

    boolean isContentEditable = sdt.isEditable();
    boolean isContentDeletable = sdt.isLockedFlag();

    // Lock mapping: both flags give 2, only isEditable gives 3, only isLockedFlag gives 1, neither
    // gives 0, which writes no w:lock; for example isEditable true and isLockedFlag false yields
    // 3.
    int lockValue;
    if (isContentEditable && isContentDeletable)
      lockValue = 2;
    else if (isContentEditable)
      lockValue = 3;
    else if (isContentDeletable)
      lockValue = 1;
    else
      lockValue = 0;

    if (lockValue != 0)
      writer.writeNonEmptyValue("w:lock", EnumParser.lockValue(lockValue));

    // w:placeholder needs both a building block and a lookup name with text, because the lookup
    // name is the value of w:docPart.
    if (sdt.getBuildingBlock() != null && StringUtils.hasText(sdt.getLookupName()))
    {
      writer.writeLabeled("w:placeholder");
      writer.writeNonEmptyValue("w:docPart", sdt.getLookupName());
      writer.endElement();
    }

    boolean showingPlaceholder = false;
    // For sdt type 12, the placeholder is shown when the tag is listed in the pending rows of
    // context.getStyle5().
    if (sdt.getSdtType() == 12)
    {
      if (context.getStyle5().pendingRows.contains(sdt))
        showingPlaceholder = true;
    }

    if (sdt.isFromGlossary() || showingPlaceholder)
      writer.writeSimple("w:showingPlcHdr");

    depth = context.getDepth();

    //write the data binding, if any
    dataBinding:
    if (!sdt.getStyles().isEmpty()) {
      // At depth 0 a binding that needs w15 (isWritable) only reports a warning. The break leaves
      // before any element is opened, so the closing endElement is skipped with it.
      if (sdt.getStyles().isWritable()) {
        if (depth == 0) {
          writer.reportWarning(1,
                "The defined XML mapping is not supported by the ECMA-376 OOXML format.");
          break dataBinding;
        }
        else //mapped bindings are written as w15:dataBinding
          writer.writeLabeled("w15:dataBinding");
      }
      else
        writer.writeLabeled("w:dataBinding");

      writer.writeNonEmptyAttribute("w:prefixMappings", sdt.getStyles().getNamespaceMapping());
      writer.writeNonEmptyAttribute("w:xpath", sdt.getStyles().getPartPath());
      writer.writeNonEmptyAttribute("w:storeItemID", sdt.getStyles().resolveName());
      writer.endElement();
    }

    //write the type specific element
    Prototype parent = sdt.getTypeHandler();

    // Each case casts the type handler to the class its type uses; type 0 writes nothing, and an
    // unknown type throws IllegalStateException.
    switch (parent.getType()) {
      case 1:
        writer.writeSimple("w:bibliography");
        break;
      case 7:
        writeDocPart("w:docPartList", (LabelledItem)parent, writer);
        break;
      case 0:
        break;
      case 2:
        writer.writeSimple("w:citation");
        break;
      case 9:
        writer.writeSimple("w:group");
        break;
      case 8:
        writeDocPart("w:docPartObj", (LabelledItem)parent, writer);
        break;
      case 3:
        writer.writeSimple("w:equation");
        break;
      case 4:
      case 5:
        // Types 4 and 5 share one layout and differ only in the element name.
        String selType = parent.getType() == 4 ? "w:dropDownList" : "w:comboBox";
        LastValueCollection dropdownParser = ((StyledElement2)parent).getStyle();

        writer.writeLabeled(selType);
        //write lastvalue
        if (dropdownParser.current() != null)
          writer.writeNonEmptyAttribute("w:lastValue", dropdownParser.current().getValue());
        else {
          // Without a current item, the label is used as the last value only if it has text;
          // otherwise no w:lastValue is written.
          if (StringUtils.hasText(dropdownParser.getLabel()))
            writer.writeNonEmptyAttribute("w:lastValue", dropdownParser.getLabel());
        }

        //write list items
        for (int i = 0; i < dropdownParser.getCount(); i++) {
          //write w:listItem
          writer.writeLabeled("w:listItem");
          // Each list item writes its value as w:value and its name as w:displayText.
          Attribute item = dropdownParser.get(i);
          writer.writeNonEmptyAttribute("w:value", item.getValue());
          writer.writeNonEmptyAttribute("w:displayText", item.getName());
          writer.endElement();
        }

        writer.endElement();

        break;
      case 11:
      case 12:
        // Finalized tags get no text element; type 11 writes w:richText, type 12 writes w:text,
        // and multiLine comes from the handler flag.
        if (!sdt.isFinalized()) {
          BooleanValue mlTxt = (BooleanValue)parent;
          boolean asRichText = mlTxt.getType() == 11;
          boolean multiline = mlTxt.isFlag();
          writer.writeLabeled(asRichText ? "w:richText" : "w:text");
          writer.writeOnOffTrue("w:multiLine", multiline);
          writer.endElement();
        }
        break;
      case 10:
        writer.writeSimple("w:picture");
        break;
      case 6:
        ParagraphProperties4 dateProps =
          (ParagraphProperties4)parent;
        writer.writeLabeled("w:date");
        // w:fullDate is written only when the date differs from DateTimeValue.EMPTY, and w:lid
        // only when the line index is not -1.
        if (!DateTimeValue.isSame(dateProps.getAlignment(), DateTimeValue.EMPTY))
          writer.writeNonEmptyAttribute("w:fullDate", CharUtil.formatFullDate(dateProps.getAlignment()));
        writer.writeNonEmptyValue("w:dateFormat", dateProps.getText());
        if (dateProps.getLineIndex() != -1)
          writer.writeNonEmptyValue("w:lid", ValueParser.toLanguageTag(dateProps.getLineIndex(), true));
        writer.writeNonEmptyValue("w:storeMappedDataAs", EnumParser.storeMappedValue
                                 (dateProps.getScale()));
          writer.writeNonEmptyValue("w:calendar", EnumParser.calendarValue(dateProps.getDepth()));
        writer.endElement();
        break;
      case 13:
        // Checked is written as 1 or 0 from isEnabled; the checked and unchecked symbols take
        // their character codes, formatted with the {0:x4} pattern, and their fonts from the top
        // and bottom borders respectively.
        BorderProps checkbox = (BorderProps)parent;
        writer.writeLabeled("w14:checkbox");
        //write w14:checked
        writer.writeElementIfAttributes("w14:checked",
                               "w14:val", checkbox.isEnabled() ? 1 : 0);
        //writes the checked and unchecked states
        writer.writeElementIfAttributes("w14:checkedState",
                             "w14:val", Text2.format("{0:x4}",
                                                    checkbox.getTopBorder().getCharCode()),
                                                           "w14:font",
                                                                  checkbox.getTopBorder().getFontName());
        writer.writeElementIfAttributes("w14:uncheckedState",
                                        "w14:val", Text2.format("{0:x4}",
                                                                      checkbox.getBottomBorder().getCharCode()), "w14:font", checkbox.getBottomBorder().getFontName());

        writer.endElement();
        break;
      case 14:
        // At depth 0 nothing is written for type 14; the optional toggle is written only when the
        // section handler is enabled.
        if (sdt.getTypeHandler().getType() == 14 && w15enabled)
        {
          StatusLabel rsection = (StatusLabel)sdt.getTypeHandler();
          writer.writeLabeled("w15:repeatingSection");
          writer.writeElementIfAttributes("w15:sectionTitle", "w:val", rsection.getLabel());
          //write the optional doNotAllowInsertDeleteSection toggle
          if (rsection.isEnabled())
            writer.writeElementIfAttributes("w15:doNotAllowInsertDeleteSection", "w:val", 1);

          writer.endElement();
        }
        break;
      case 15:
        // At depth 0 nothing is written for type 15.
        if (w15enabled)
          writer.writeSimple("w14:entityPicker");
        break;
      default:
        throw new IllegalStateException("Please report exception.");
    }

    // w:label carries the selected index and is written only when the index is set.
    if (sdt.isIndexSet())
      writer.writeIntElement("w:label", sdt.getSelectedIndex());

    int listIndex = sdt.getListIndex();

    // A tab index of 0 is omitted.
    if (listIndex != 0)
      writer.writeIntElement("w:tabIndex", sdt.getListIndex());

    if (sdt.isShowingPlaceholder())
      writer.writeSimple("w:temporary");

    //w15 values that are optional
    if (w15enabled) {
      if (sdt.isFinalized())
        writer.writeSimple("w15:repeatingSectionItem");

      // w15:color is written when a data binding color or an alias name is present; the binding
      // color is converted to hex, and the theme attributes come from the alias, tag and title.
      if (sdt.getDataBinding() != null || sdt.getAliasName() != null)
      {
        writer.writeElementIfAttributes("w15:color",
            "w:val", sdt.getDataBinding() != null ?
                                        ShapeIds.colorToHex(sdt.getDataBinding()) : null, "w:themeColor", sdt.getAliasName(),
            "w:themeShade", sdt.getTagName(), "w:themeTint", sdt.getTitle());

      }
      if (sdt.getSdtId() != 0)
        writer.writeElementIfAttributes("w15:appearance", "w15:val", EnumParser.appearanceValue
                                        (sdt.getSdtId()));

      // The sdt index selects the web extension flag: 0 writes nothing, 1 writes created, 2 writes
      // linked, and any other value throws.
      switch (sdt.getSdtIndex()) {
        case 0:
          break;
        case 2:
          writer.writeSimple("w15:webExtensionLinked");
          break;
        case 1:
          writer.writeSimple("w15:webExtensionCreated");
          break;
        default:
          throw new IllegalStateException(Text2.format(
 "Unexpected WebExtensionRelationship value {0}.", sdt.getSdtIndex()));
      }
    }

    //end w:sdtPr
    writer.endElement();
    //write the end properties, if any
    TextWriter2 generator = null;

    // w:sdtEndPr is written only when end runs exist.
    if (sdt.getEndRuns().getCount() != 0) {
      generator = context.getWriter();
      generator.writeLabeled("w:sdtEndPr");
      DefaultHandler.getInstance().writeMathRun(sdt.getEndRuns(), null, false, context);
      generator.endElement();
    }

    // w:sdtContent is opened on the outer writer and left open for the tag's content; the range
    // end follows it.
    outerWriter.writeLabeled("w:sdtContent");
    writeRunRefEnd(sdt, outerWriter, range);
  }

  /**
   * Chooses the endpoint exactly as writeRunRef does; range must be the id that writeRunRef
   * returned for the same endpoints.
   */
  public static void writeRunRefEnd(RangeEndpoints rangeEndpoints, DocumentPartWriter writer, int range) throws Exception
  {
    PropertyValue2 ins = null;

    if ((rangeEndpoints.getBottom() != null))
      ins = rangeEndpoints.getBottom();
    else
      ins = rangeEndpoints.getTop();

    if (ins != null) {
      writer.writeCustomXmlInsRangeEnd(ins, range);
      return;
    }

    TypedCopy move = null;

    if ((rangeEndpoints.getTarget() != null))
      move = rangeEndpoints.getTarget();
    else
      move = rangeEndpoints.getSource();

    if ((move != null))
      if (move.getType() != 2)
      {
        writer.writeCustomXmlMoveRangeEnd(move, range);
      }

  }

  /**
   * Writes a w:docPartObj or w:docPartList depending on the name given to the parameters.
   */
  public static void writeDocPart(String groupName, LabelledItem partPrototype,
                            DocumentPartWriter writer)
  {
    // Category comes from the label and gallery from the title, and w:docPartUnique is written
    // only when the prototype is enabled.
    writer.writeLabeled(groupName);
    writer.writeNonEmptyValue("w:docPartCategory", partPrototype.getLabel());
    writer.writeNonEmptyValue("w:docPartGallery", partPrototype.getTitle());
    if (partPrototype.isEnabled())
      writer.writeSimple("w:docPartUnique");
    writer.endElement();
  }
}
