/*
 * A break mark in a span chain whose type getType may rewrite from its surroundings; getText,
 * getExtent2, isBreakable, isLastInSection and getBorder all read the type through getType. Two
 * loosely typed slots are shared by the typed accessors: valueRef holds a cell style, paragraph
 * properties or text box settings, and targetRef holds shape properties or a render style. Each
 * getter casts the slot to its own type. transferTo moves both slots and the cache to another mark
 * and retypes the two marks.
 */
package app.layout;

import app.core.UnitConverter2;

public class BreakElement extends Span2
{
  public StoryTypeCache cache;
  public EncoderSettings attrs;
  public HashedValue valueRef;
  public HashedValue targetRef;
  public boolean flagged;
  public int breakType;
  public DocumentElement owner;

  public BreakElement(int breakType, DocumentElement ca)
  {
    // The type is validated before it is stored, so an unknown code fails at construction rather
    // than later in getText.
    ElementTypes.checkType(breakType);
    this.breakType = breakType;
    owner = ca;
  }

  @Override
  public final int getType() throws Exception
  {
    // This branch runs on every call for a page mark in a layout, so the type follows the previous
    // sibling's shading each time it is asked.
    if ((ElementTypes.isPageMark(breakType)) && (findLayout() != null))
    {
      StoryNode an = (StoryNode) findLayout().findAncestorWithFlag(2);

      if ((((AbstractParser)an.getParentNode()).isOrdered()) && ((StoryNode)an.getPrevSibling() != null) && (((StoryNode)an.getPrevSibling()).getShading() != null))
      {
        int columns = ((CellStyle2)((StoryNode)an.getPrevSibling()).getShading()).getColumnSpan();
        // The sibling's column span selects the section-break code that getText names: 0 gives
        // 21858 "Continuous", 1 gives 21861 "Next Column", 3 gives 21860 "Even Page", 4 gives
        // 21859 "Odd Page", and any other span, such as 2, gives 21857 "Next Page".
        switch (columns)
        {
        case 0:
          breakType = 21858; break;
        case 1:
          breakType = 21861; break;
        case 3:
          breakType = 21860; break;
        case 4:
          breakType = 21859; break;
        default:
          breakType = 21857;
        }
      }
    }
    else if ((!hasFlag((short)1024)) && (isInline()) && (21788 == breakType))
    {
      updateContainer();
      // An inline 21788 mark becomes 10528, which is also named "Page Break", only if all of these
      // hold: the story is ordered, the alignment is at most 0, the mark isn't hidden, the layout
      // or its parent is not a last child, and the first raw span after nextPart is a field end.
      if ((getStory().isOrdered()) && (getAlignmentValue() <= 0) && (!isHidden()) && ((!findLayout().isLastChild()) || (!findLayout().getParentNode().isLastChild())) && (ElementTypes.isFieldEnd(TextCursor.seekNextRaw((Span2)nextPart).getType())))
      {
        breakType = 10528;
      }
      // Flag 1024 is set whether or not the type changed, so this inline check runs at most once
      // per mark.
      setFlag((short)1024, true);
    }
    return breakType;
  }

  @Override
  public final StoryTypeCache getBorder() throws Exception
  {
    // The cache is created lazily and only for note marks; other marks return null until
    // transferTo gives them one.
    if ((cache == null) && (ElementTypes.isNoteMark(getType())))
    {
      cache = new StoryTypeCache();
    }
    return cache;
  }

  @Override
  public final boolean isBreakable() throws Exception
  {
    // Only type 21537 can be breakable, and only when the format has both flags.
    return (getType() == 21537) && (getFormatRef().hasFlag2()) && (getFormatRef().hasFlag1());
  }

  @Override
  public final int getExtent2() throws Exception
  {
    // A 10528 page break has a fixed extent of 144 converted by toMilliUnits.
    if (getType() == 10528)
    {
      return UnitConverter2.toMilliUnits(144);
    }

    if (ElementTypes.hasFlag256(getType()))
    {
      // Flag-256 types that end their box (its last span, the head) extend to the box's end, and
      // to 0 otherwise.
      if ((getParentContainer() != null) && (getParentContainer().getHead() == this))
      {
        return getParentContainer().measureOffset() - getPreferredWidth();
      }
      return 0;
    }
    return super.getExtent2();
  }

  @Override
  public final Span2 createCopy()
    throws Exception
  {
    // getType is called here, so a type it has rewritten is what the copy gets. attrs, valueRef
    // and targetRef are shared by reference; cache, flagged, collapsed and annotationValues are
    // not assigned here.
    BreakElement result = new BreakElement(getType(), owner);

    result.attrs = attrs;
    result.valueRef = valueRef;
    result.targetRef = targetRef;

    copyStyleTo(result);

    return result;
  }

  /**
   * Property 1280 of each annotation DocumentLayout.applyAnnotations hands this column mark, in
   * the order they arrive; null until the first.
   */
  public java.util.ArrayList<Integer> annotationValues;
  public boolean collapsed;

  public final java.util.ArrayList<Integer> getAnnotationValues() {
    // The list is created on first access. An empty list still leaves isProcessed false until a
    // value is added.
    if (annotationValues == null) {
      annotationValues = new java.util.ArrayList<Integer>();
    }
    return annotationValues;
  }

  /** The mark has received an annotation already (applyAnnotations gives each mark one). */
  public final boolean isProcessed() {
    return annotationValues != null && !annotationValues.isEmpty();
  }

  /** The break stands inside a line: more spans follow it in its box. */
  public final boolean isInline() {
    return nextPart != null;
  }

  /** Set by LayoutBox5 on the break heading a box when the next row's flow priority is positive. */
  public final void setCollapsed(boolean value) {
    collapsed = value;
  }

  public final void setFlagged(boolean value) {
    flagged = value;
  }
  public final void setShapeProperties(ShapeProperties4 value) {
    targetRef = value;
  }
  public final void setAttrs(EncoderSettings value) {
    attrs = value;
  }
  public final void setTextBoxSettings(TextBoxSettings value) {
    valueRef = value;
  }

  public final void transferTo(BreakElement destination) throws Exception {
    destination.getStory();
    destination.getStory();
    getStory();

    if (!ElementTypes.isSectionMark(destination.getType()))
    {
      ElementTypes.isSectionMark(getType());
    }

    // The casts require targetRef to be null or ShapeProperties4, and valueRef to be null or
    // CellStyle2. This mark gives up its slots and its cache, which are cleared below.
    destination.targetRef = (ShapeProperties4)targetRef;
    destination.valueRef = (CellStyle2)valueRef;
    destination.cache = cache;

    targetRef = null;
    valueRef = null;
    cache = null;

    // The source becomes 21537 and the destination 21639; getText shows both as "¶". Flag 1024 is
    // left as it was.
    breakType = 21537;

    destination.breakType = 21639;
  }

  public final void setRenderStyle(RenderStyle value)
  {
    targetRef = value;
  }
  public final void setCellStyle(CellStyle2 value) {
    valueRef = value;
  }
  public final void setParagraphProperties(ParagraphProperties3 value) {
    valueRef = value;
  }
  public final DocumentElement getOwner5() {
    return owner;
  }
  public final boolean isFlaggedValue() {
    return flagged;
  }
  public final ShapeProperties4 getShapeProperties() {
    return (ShapeProperties4)targetRef;
  }
  public final CellStyle2 getCellStyle() {
    return (CellStyle2)valueRef;
  }

  public final RenderStyle getRenderStyle() {
    return (RenderStyle)targetRef;
  }

  public final TextBoxSettings getTextBoxSettings()
  {
    // When valueRef is empty, the getter returns whatever TextBoxSettings.resolve gives for null
    // instead of returning null.
    TextBoxSettings resolved = (TextBoxSettings)valueRef;
    if (resolved == null)
    {
      resolved = TextBoxSettings.resolve(null);
    }
    return resolved;
  }
  public final EncoderSettings getAttrsValue() {
    return attrs;
  }
  /**
   * The settings AbstractParser.buildNode gives the story node: valueRef, the section's column
   * settings on a section mark.
   */
  public final HashedValue getStoryAttrs() {
    return valueRef;
  }
  /**
   * The settings AbstractParser.buildNode gives an ordered parser: targetRef, the document's
   * layout options that SpanBuilder puts on the body's end mark.
   */
  public final HashedValue getParserAttrs() {
    return targetRef;
  }

  public final boolean isLastInSection() throws Exception
  {
    // True only for a 21577 mark in a layout that is not collapsed and has a parent, whose
    // TextBoxSettings shading has wrapping enabled, and only when this mark is the content found
    // in the layout's last box.
    if (getType() != 21577)
    {
      return false;
    }
    if (findLayout() != null && findLayout().isCollapsed())
    {
      return false;
    }
    if ((findLayout() == null) || (findLayout().getParentNode() == null))
    {
      return false;
    }
    if (!((TextBoxSettings)((FormulaNode)findLayout().getParentNode()).getShading()).isWrapEnabled())
    {
      return false;
    }
    if (findLayout().getLastBox().findContent(true, true) == this)
    {
      return true;
    }
    return false;
  }

  public final ParagraphProperties3 getParagraphProperties()
  {
    return (ParagraphProperties3)valueRef;
  }

  @Override
  public final int getWeight()
  {
    // A mark with bit 4 set weighs 0; every other mark weighs 1.
    if (hasBit4())
    {
      return 0;
    }
    return 1;
  }

  @Override
  public final String getText() throws Exception
  {
    // The type comes through getType, so a rewritten section or page type gets its new label. Any
    // code missing from the switch throws IllegalStateException.
    int type = getType();

    switch (type)
    {
    case 10528:
      return "Page Break";
    case 21577:
      return "¤";
    case 21586:
      return "¤";
    case 21595:
      return "¤";
    case 21639:
      return "¶";
    case 21779:
      return "Column Break";
    case 21788:
      return "Page Break";
    case 21536:
    case 21537:
      return "¶";
    case 21513:
      return "↔";
    case 21514:
      return "\uf038";
    case 21515:
      return "¶";
    case 21857:
      return "Section Break (Next Page)";
    case 21858:
      return "Section Break (Continuous)";
    case 21859:
      return "Section Break (Odd Page)";
    case 21860:
      return "Section Break (Even Page)";
    case 21861:
      return "Section Break (Next Column)";
    }
    throw new IllegalStateException("Unexpected break type.");
  }
}
