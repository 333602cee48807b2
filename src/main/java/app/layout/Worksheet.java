/*
 * Represents a structured document tag node, node type 28, that holds child nodes and a type
 * handler whose getType gives the tag type. The typed constructor checks the type and markup level
 * and builds the matching handler. It then looks up a glossary building block for that type,
 * inserts default content through NodeInserter and takes an id from the document's rule cache. The
 * type-specific accessors call ensureType, check the tag type and then cast typeHandler to the
 * class the constructor creates for that type. contentRuns and endRuns hold run properties, and
 * the deprecated interface methods read and write contentRuns.
 */
package app.layout;

import app.core.Color2;
import app.core.DateTimeValue;
import app.core.ArgChecks;
import app.core.StringUtils;
import java.util.Iterator;

public class Worksheet extends ParentNode<Node5> implements RangeEndpoints, IndexedObjectStore, Indexed {
   public String lookupName;
   /**
    * -1 means no id has been assigned yet. The typed constructor and ensureBuildingBlockId replace
    * it from the rule cache, and cloning re-assigns an id only when the source's id is not -1.
    */
   public int buildingBlockId = -1;
   public String text = "";
   public String placeholder = "";
   public int markupLevel;
   /**
    * This handler is the only source of the tag type, since getSdtType returns
    * typeHandler.getType(); replacing the handler changes the type.
    */
   public Prototype typeHandler;
   public TextProperties2 contentRuns;
   public TextProperties2 endRuns;
   public DocumentProperties styles;
   public Command buildingBlock;
   public int listIndex;
   public int selectedIndex;
   public int sdtId;
   public String tagName;
   public boolean fromGlossary;
   public String title;
   public int sdtIndex;
   /**
    * Set by setSelectedIndex, so an explicitly selected index 0 can be told apart from the default
    * 0.
    */
   public boolean indexSet;
   public boolean finalized;
   /**
    * Built lazily by getHelper and set to null on clone, so a copy builds its own helper.
    */
   public CharacterFormat2 delegate;
   public boolean showingPlaceholder;
   public String aliasName;
   public boolean editable;
   public boolean lockedFlag;
   public Color2 dataBinding;

   public Worksheet(Document3 document, int sdtType, int markupLevel) {
      // The two-argument constructor runs first. It sets markupLevel and a KindZero handler, which
      // the typed handler below replaces.
      this(document, markupLevel);
      boolean allowedType;
      // Only types 4 to 7 and 9 to 13 may be created. Types 2, 3 and 8 and any other value throw.
      switch (sdtType) {
         case 2:
         case 3:
         case 8:
         default:
            allowedType = false;
            break;
         case 4:
         case 5:
         case 6:
         case 7:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
            allowedType = true;
      }

      if (!allowedType) {
         throw new IllegalArgumentException("Creation of such SdtType is not allowed.");
      } else {
         boolean allowedMarkupLevel;
         // Levels 1, 2 and 4 accept any allowed type, level 3 accepts only type 11, and other
         // levels throw. For example, type 6 at level 3 fails with the "at this level" message.
         switch (markupLevel) {
            case 1:
            case 2:
               allowedMarkupLevel = true;
               break;
            case 3:
               allowedMarkupLevel = sdtType == 11;
               break;
            case 4:
               allowedMarkupLevel = true;
               break;
            default:
               throw new IllegalArgumentException("Parameter name: level");
         }

         if (!allowedMarkupLevel) {
            throw new IllegalArgumentException("Can not create such SdtType at this level.");
         } else {
            Prototype typeHandler;
            switch (sdtType) {
               case 4:
                  typeHandler = new RunNode2();
                  break;
               case 5:
                  typeHandler = new FiveTypeItem();
                  break;
               case 6:
                  typeHandler = new ParagraphProperties4();
                  break;
               case 7:
                  typeHandler = new ConstantTypeNode();
                  break;
               case 12:
                  typeHandler = new BooleanValue(false);
                  break;
               case 13:
                  typeHandler = new BorderProps();
                  break;
               default:
                  // Types 9, 10 and 11 are handled in this inner switch. The checks above have
                  // already limited the type, so its default is not reached from this constructor.
                  switch (sdtType) {
                     case 9:
                        typeHandler = new SymbolNode();
                        break;
                     case 10:
                        typeHandler = new TypeTenElement();
                        break;
                     case 11:
                        typeHandler = new BooleanValue(true);
                        break;
                     default:
                        throw new IllegalArgumentException("Parameter name: type");
                  }
            }

            this.typeHandler = typeHandler;
            // The handler must be assigned before this line, because the slot is looked up by the
            // type that the handler reports.
            Command buildingBlock = this.getDocument2().getLayoutCache().getSlot(this.getSdtType());
            if (buildingBlock != null) {
               this.buildingBlock = buildingBlock;
               this.lookupName = buildingBlock.getName();
               // A block found at level 3 is still stored, but it does not set fromGlossary.
               if (this.markupLevel != 3) {
                  this.fromGlossary = true;
               }
            }

            // Default content is inserted first, and only then is a fresh id drawn from the rule
            // cache.
            NodeInserter.insertSdt(this, false);
            this.buildingBlockId = document.getRuleCache().nextId();
         }
      }
   }

   /**
    * Leaves buildingBlockId at -1 and uses a KindZero handler. changeMarkupLevel uses this
    * constructor to build a throwaway template for its containment checks.
    */
   public Worksheet(Document3 document, int markupLevel) {
      super(document);
      this.markupLevel = markupLevel;
      this.typeHandler = new KindZero();
      this.contentRuns = new TextProperties2();
      this.endRuns = new TextProperties2();
      this.styles = new DocumentProperties(this);
   }

   public void setFromGlossary(boolean value) {
      this.fromGlossary = value;
   }

   public boolean isFromGlossary() {
      return this.fromGlossary;
   }

   public void setShowingPlaceholder(boolean value) {
      this.showingPlaceholder = value;
   }

   public boolean isShowingPlaceholder() {
      return this.showingPlaceholder;
   }

   public void setChecked(boolean value) {
      this.ensureType();
      // Only type 13, which the constructor builds with BorderProps, accepts this.
      // NodeInserter.insertSymbolSdt is called only after the new state is stored.
      if (this.getSdtType() != 13) {
         throw new IllegalStateException("Checked is only accessible for Checkbox SDT type.");
      } else {
         ((BorderProps)this.typeHandler).setEnabled(value);
         NodeInserter.insertSymbolSdt(this);
      }
   }

   public void setDateDisplayFormat(String value) {
      ArgChecks.checkNotNull(value, "value");
      this.ensureType();
      if (this.getSdtType() != 6) {
         throw new IllegalStateException("DateDisplayFormat is only accessible for Date SDT type.");
      } else {
         ((ParagraphProperties4)this.typeHandler).setText(value);
      }
   }

   public final void setBuildingBlockId(int value) {
      // The stored id is whatever ensureUnique returns for value, which need not be value itself.
      this.buildingBlockId = this.getDocument2().getRuleCache().ensureUnique(value);
   }

   public final void changeMarkupLevel(int markupLevel) {
      Worksheet template = new Worksheet(this.getDocument2(), markupLevel);
      // A tag with no parent skips this check. Otherwise the parent must accept a tag at the new
      // level, tested with the template.
      if (this.getParent() != null && !this.getParent().canContain(template)) {
         throw new IllegalStateException("Cannot change markup level.");
      } else {
         // Nested tags, node type 28, are checked and updated one at a time before this tag. A
         // throw on a later one leaves the earlier ones already at the new level.
         Iterator iterator = this.createIterator(28, true).iterator();

         while(iterator.hasNext()) {
            Worksheet sdt = (Worksheet)iterator.next();
            applyMarkupLevel(markupLevel, template, sdt);
         }

         applyMarkupLevel(markupLevel, template, this);
      }
   }

   /**
    * Every child that is not itself a tag must fit the template's level. Nested tags are skipped
    * because changeMarkupLevel visits them separately, and markupLevel is written only after all
    * children pass.
    */
   public static void applyMarkupLevel(int markupLevel, Worksheet template, Worksheet sdt) {
      Iterator childIterator = sdt.getChildIterator().iterator();

      while(childIterator.hasNext()) {
         Object o = childIterator.next();
         Node5 n = (Node5)o;
         if (n.getNodeType() != 28 && !NodeUtils2.matchesType(template, n)) {
            throw new IllegalStateException("Cannot change markup level.");
         }
      }

      sdt.markupLevel = markupLevel;
   }

   public void setEditable(boolean value) {
      this.editable = value;
   }

   public void setLockedFlag(boolean value) {
      this.lockedFlag = value;
   }

   public void setBuildingBlock(String value) {
      ArgChecks.checkNotNull(value, "value");
      // A value without text leaves the previous lookup name in place, so resolve then runs with
      // the old name. If no block is found, the exception comes after any name update.
      this.setLookupName(value);
      Command buildingBlock = this.getDocument2().getLayoutCache().resolve(this, false);
      if (buildingBlock == null) {
         throw new IllegalStateException("BuildingBlock with such Name does not exist in the document glossary.");
      } else {
         this.buildingBlock = buildingBlock;
         // Existing children are kept only when the tag is not from the glossary and its styles
         // are non-empty with a part path. Otherwise the content is cleared and inserted again for
         // the new block.
         if (!this.isFromGlossary() && !this.getStyles().isEmpty() && StringUtils.hasText(this.getStyles().getPartPath())) {
            return;
         }

         this.clearChildren();
         NodeInserter.insertSdt(this, false);
      }
   }

   public void setPlaceholder(String value) {
      ArgChecks.checkNotNull(value, "value");
      this.placeholder = value;
   }

   public void setText(String value) {
      ArgChecks.checkNotNull(value, "value");
      this.text = value;
   }

   public final void setDataBinding(Color2 value) {
      this.dataBinding = value;
   }

   public final void setContentRuns(TextProperties2 value) {
      this.contentRuns = value;
   }

   public final void setLookupName(String value) {
      // Values rejected by StringUtils.hasText are ignored, so the current name stays.
      if (StringUtils.hasText(value)) {
         this.lookupName = value;
      }

   }

   public final void refreshGlossary(boolean fetch) {
      // Resolves only when fetch is true or no block is held yet, and only if the lookup name has
      // text. registerName runs on every call either way.
      if ((fetch || this.buildingBlock == null) && StringUtils.hasText(this.getLookupName())) {
         this.buildingBlock = this.getDocument2().getLayoutCache().resolve(this, true);
      }

      this.getDocument2().getLayoutCache().registerName(this);
   }

   @Override
   public boolean accept(DocumentVisitor visitor) throws Exception {
      return this.acceptVisitor(visitor);
   }

   @Override
   public final boolean canContain(Node5 childItem) {
      return NodeUtils2.matchesType(this, childItem);
   }

   public final void setTitle(String value) {
      this.title = value;
   }

   public final void setTagName(String value) {
      this.tagName = value;
   }

   public final void setAliasName(String value) {
      this.aliasName = value;
   }

   @Override
   public final int visitEnter(DocumentVisitor visitor) throws Exception {
      return visitor.visitStructuredDocTagStart(this);
   }

   public final void setTypeHandler(Prototype value) {
      this.typeHandler = value;
   }

   public final DateTimeValue getFullDate() {
      this.ensureType();
      if (this.getSdtType() != 6) {
         throw new IllegalStateException("FullDate is only accessible for Date SDT type.");
      } else {
         return ((ParagraphProperties4)this.typeHandler).getAlignment();
      }
   }

   @Override
   public final int visitDecision(DocumentVisitor visitor) throws Exception {
      return visitor.visitStructuredDocTagEnd(this);
   }

   /**
    * The typed accessors call this guard before casting. Both constructors set a handler, so null
    * comes only from setTypeHandler or a direct write to the field.
    */
   public final void ensureType() {
      if (this.typeHandler == null) {
         throw new IllegalStateException("Please report exception.");
      }
   }

   public final void ensureBuildingBlockId() {
      // An id that is already assigned is kept; only the -1 marker gets a new id.
      if (this.buildingBlockId == -1) {
         this.buildingBlockId = this.getDocument2().getRuleCache().nextId();
      }

   }

   public final Prototype getTypeHandler() {
      return this.typeHandler;
   }

   public final TextProperties2 getEndRuns() {
      return this.endRuns;
   }

   @Override
   public final Node5 cloneNodeWithCallback(boolean copyNode, PairVisitor2 callback) {
      Worksheet clone = (Worksheet)super.cloneNodeWithCallback(copyNode, callback);
      // The handler and both run stores are replaced with the results of copy and cloneDetached,
      // while the building block reference is shared with the original.
      clone.typeHandler = this.typeHandler.copy();
      clone.contentRuns = (TextProperties2)this.contentRuns.cloneDetached();
      clone.endRuns = (TextProperties2)this.endRuns.cloneDetached();
      if (this.buildingBlock != null) {
         clone.buildingBlock = this.buildingBlock;
      }

      if (this.buildingBlockId != -1) {
         // Uniqueness is checked against the clone's document rule cache, so the clone may get a
         // different id than the original.
         clone.buildingBlockId = clone.getDocument2().getRuleCache().ensureUnique(this.buildingBlockId);
      }

      // styles is rebound to the clone, and delegate is cleared so that getHelper creates a helper
      // for the clone.
      clone.styles = this.styles.withDocument(clone);
      clone.delegate = null;
      return clone;
   }

   public final TextProperties2 getContentRuns() {
      return this.contentRuns;
   }

   public final int getListIndex() {
      return this.listIndex;
   }

   public final boolean isIndexSet() {
      return this.indexSet;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final int getSdtIndex() {
      return this.sdtIndex;
   }

   public final void markFinalized() {
      this.finalized = true;
   }

   public final boolean isFinalized() {
      return this.finalized;
   }

   public final boolean isRepeatingSection() {
      // The typed constructor never accepts type 14, so this is true only for a handler set
      // through setTypeHandler or the field.
      return this.getSdtType() == 14;
   }

   public final int getSdtId() {
      return this.sdtId;
   }

   public final Color2 getDataBinding() {
      return this.dataBinding;
   }

   public CharacterFormat2 getHelper() {
      // The helper is created on first use and reused on later calls.
      if (this.delegate == null) {
         this.delegate = new CharacterFormat2(this, this.getDocument2());
      }

      return this.delegate;
   }

   public final boolean hasFullDate() {
      // Unlike the other date accessors, this one neither calls ensureType nor throws: any type
      // other than 6 just yields false.
      return this.getSdtType() == 6 && ((ParagraphProperties4)this.typeHandler).isDirty();
   }

   public String getDateDisplayFormat() {
      this.ensureType();
      if (this.getSdtType() != 6) {
         throw new IllegalStateException("DateDisplayFormat is only accessible for Date SDT type.");
      } else {
         return ((ParagraphProperties4)this.typeHandler).getText();
      }
   }

   public final void setFullDate(DateTimeValue value) {
      this.ensureType();
      if (this.getSdtType() != 6) {
         throw new IllegalStateException("FullDate is only accessible for Date SDT type.");
      } else {
         ((ParagraphProperties4)this.typeHandler).setAlignment(value);
      }
   }

   public int getDateDisplayLocale() {
      this.ensureType();
      if (this.getSdtType() != 6) {
         throw new IllegalStateException("DateDisplayLocale is only accessible for Date SDT type.");
      } else {
         return ((ParagraphProperties4)this.typeHandler).getLineIndex();
      }
   }

   public String getText4() {
      return this.text;
   }

   public final String getTitle() {
      return this.title;
   }

   public int getBuildingBlockId() {
      return this.buildingBlockId;
   }

   public final String getTagName() {
      return this.tagName;
   }

   public int getMarkupLevel() {
      return this.markupLevel;
   }

   public final String getAliasName() {
      return this.aliasName;
   }

   public LastValueCollection getListItems() {
      this.ensureType();
      // Types 4 and 5 are built with RunNode2 and FiveTypeItem, and this cast to StyledElement2 is
      // made for either one.
      if (this.getSdtType() != 5 && this.getSdtType() != 4) {
         throw new IllegalStateException("ListItems is only accessible for ComboBox or DropDownList SDT types.");
      } else {
         return ((StyledElement2)this.typeHandler).getStyle();
      }
   }

   public final void setListIndex(int value) {
      this.listIndex = value;
   }

   public boolean isEditable() {
      return this.editable;
   }

   public final void setSelectedIndex(int value) {
      // indexSet stays true once set, because no method clears it.
      this.selectedIndex = value;
      this.indexSet = true;
   }

   public boolean isLockedFlag() {
      return this.lockedFlag;
   }

   public final void setSdtIndex(int value) {
      this.sdtIndex = value;
   }

   public boolean isMultiline() {
      this.ensureType();
      // For tags built by the typed constructor, type 11 starts with the flag true and type 12
      // with it false.
      if (this.getSdtType() != 11 && this.getSdtType() != 12) {
         throw new IllegalStateException("Multiline is only accessible for Richtext and Plaintext SDT types.");
      } else {
         return ((BooleanValue)this.typeHandler).isFlag();
      }
   }

   public final void setSdtId(int value) {
      this.sdtId = value;
   }

   public Command getBuildingBlock() {
      return this.buildingBlock;
   }

   public String getLookupName() {
      return this.lookupName;
   }

   public int getSdtType() {
      return this.typeHandler.getType();
   }

   public String getPlaceholder() {
      return this.placeholder;
   }

   @Override
   @Deprecated
   public Object getElement(int key) {
      // getElement and peek behave the same way: both return contentRuns.getOrDefault(key).
      return this.contentRuns.getOrDefault(key);
   }

   @Override
   @Deprecated
   public Object peek(int key) {
      return this.contentRuns.getOrDefault(key);
   }

   @Override
   @Deprecated
   public void setElement(int key, Object value) {
      // The value is stored on the tag first; only checkboxes, type 13, also mirror it onto a run.
      this.contentRuns.setLocal(key, value);
      if (this.getSdtType() == 13) {
         // Checkbox: the attribute also goes to its first run, whose symbol is then refreshed
         StructuredNode symbolRun = (TextRun6)this.getChildAt(21, 0, true);
         // With no run yet, default content is inserted and the lookup is repeated.
         if (symbolRun == null) {
            NodeInserter.insertSdt(this, false);
            symbolRun = (TextRun6)this.getChildAt(21, 0, true);
         }

         symbolRun.getRunProperties().setLocal(key, value);
         BorderProps checkBox = (BorderProps)this.typeHandler;
         // The font name comes from getTopBorder when the checkbox is enabled, and from
         // getBottomBorder otherwise.
         symbolRun.getRunProperties().setFontNames((checkBox.isEnabled() ? checkBox.getTopBorder() : checkBox.getBottomBorder()).getFontName());
      }
   }

   @Override
   @Deprecated
   public void removeAt2(int key) {
      this.contentRuns.removeKey(key);
   }

   @Override
   @Deprecated
   public void clear2() {
      // Clearing delegates to commit on contentRuns instead of removing keys one by one.
      this.contentRuns.commit();
   }

   @Override
   @Deprecated
   public int getIndex() {
      // The deprecated index reports the markup level.
      return this.getMarkupLevel();
   }

   @Override
   @Deprecated
   public void setBottom(PropertyValue2 value) {
      // Marks use fixed contentRuns keys: deletion (bottom) 12, move-to (target) 13, insertion (top) 14,
      // move-from (source) 15.
      this.contentRuns.setLocal(12, value);
   }

   @Override
   @Deprecated
   public void setTarget(TypedCopy value) {
      this.contentRuns.setLocal(13, value);
   }

   @Override
   @Deprecated
   public void setTop(PropertyValue2 value) {
      this.contentRuns.setLocal(14, value);
   }

   @Override
   @Deprecated
   public void setSource(TypedCopy value) {
      this.contentRuns.setLocal(15, value);
   }

   @Override
   @Deprecated
   public PropertyValue2 getBottom() {
      // These getters read through named accessors on contentRuns, not through the numeric keys
      // that the setters use.
      return this.contentRuns.getShapeNode();
   }

   @Override
   @Deprecated
   public PropertyValue2 getTop() {
      return this.contentRuns.getTableNode();
   }

   @Override
   @Deprecated
   public TypedCopy getTarget() {
      return this.contentRuns.getFieldNode();
   }

   @Override
   @Deprecated
   public TypedCopy getSource() {
      return this.contentRuns.getRunNode();
   }

   @Override
   public int getNodeType() {
      // changeMarkupLevel iterates nodes of type 28 and applyMarkupLevel skips them, so nested
      // tags are recognised by this value.
      return 28;
   }

   public DocumentProperties getStyles() {
      return this.styles;
   }
}
