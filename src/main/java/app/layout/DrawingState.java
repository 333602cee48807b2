/*
 * Holds the rendering options for one document: text-effect flags, eleven colours, table layout
 * switches, a compliance level and a compat version. applyProperties copies settings from a
 * SaveFormat and the components found in it, and passes each old-versus-new comparison to
 * markDirty, so a real change drops the document's layout cache. refresh later re-reads auto-fit
 * from the same property bag. copy and duplicate make a shallow clone, so the colours, the tab
 * list and the property bag stay shared with the original.
 */
package app.layout;

import app.core.Color2;
import app.core.ComponentLocator;

public final class DrawingState implements Cloneable {

   public Placeholder2 sectionFormat;

   public boolean autoFit;

   public SaveFormat propertyBag;

   public boolean frozen;

   public boolean enabled;

   public boolean hasBorder;

   public boolean bold;

   public boolean underlined;

   public boolean shadowed;

   public boolean strike;

   public boolean caps;

   public boolean fixedLayout;

   public boolean bidi;

   public boolean smallCaps;

   public boolean doubleStrike;

   public boolean emboss;

   public boolean outlined;

   public int tabStops = 16;

   public Color2 primaryColor;

   public Color2 accentColor;

   public Color2 fillColor;

   public Color2 borderColor;

   public Color2 lineColor;

   public Color2 highlightColor;

   public Color2 shadeColor;

   public Color2 backgroundColor;

   public Color2 outlineColor;

   public Color2 textColor;

   public Color2 hoverColor = Color2.DEFAULT;

   public int complianceLevel = 0;

   public ShadingTheme tabList = new ShadingTheme();

   public int compatVersion = 0;

   // Drops the document's layout cache when a setting has changed.
   public static void markDirty(boolean changed, Document2 document) {
      // changed is tested first, so document is not touched when nothing changed; an absent cache
      // is never cleared.
      if (changed && document.hasLayoutCache()) {
         document.clearLayoutCache();
      }

   }

   public DrawingState() {
      // Sets the ten colour fields other than hoverColor to Color2.DEFAULT; hoverColor's
      // initializer already gives it that value.
      this.accentColor = this.fillColor = this.borderColor = this.lineColor = this.highlightColor = this.shadeColor = this.backgroundColor = this.outlineColor = this.textColor = this.primaryColor = Color2.DEFAULT;
   }

   public final Color2 getPrimaryColor() {
      return this.primaryColor;
   }

   public final boolean isEmboss() {
      return this.emboss;
   }

   public final boolean isDoubleStrike() {
      return this.doubleStrike;
   }

   public final boolean isSmallCaps() {
      return this.smallCaps;
   }

   public final boolean isBidiLayout() {
      // Either flag alone makes this true, so turning on fixed layout also reports bidi layout.
      return this.bidi || this.fixedLayout;
   }

   public final boolean isCompliant() {
      // Reports the same flag as isFixedLayout.
      return this.fixedLayout;
   }

   public final boolean isFixedLayout() {
      return this.fixedLayout;
   }

   /**
    * Table layout options LayoutMath reads: adjacent cells share their borders, which are then
    * halved on each side (the default), and a row is aligned by its own columns rather than by
    * the whole table width.
    */
   public boolean borderCollapse = true;

   public boolean columnBased;

   public final boolean isBorderCollapse() {
      return this.borderCollapse;
   }

   public final boolean isColumnBased() {
      return this.columnBased;
   }

   public final boolean isBold() {
      return this.bold;
   }

   public final boolean isOutlined() {
      return this.outlined;
   }

   public final boolean isCaps() {
      return this.caps;
   }

   public final boolean isStrike() {
      return this.strike;
   }

   public final boolean isShadowed() {
      return this.shadowed;
   }

   public final boolean isUnderlined() {
      return this.underlined;
   }

   public final void setOutlineColor(Color2 outlineColor) {
      this.outlineColor = outlineColor;
   }

   public final void setLineColor(Color2 lineColor) {
      this.lineColor = lineColor;
   }

   public final int getComplianceLevel() {
      return this.complianceLevel;
   }

   public final boolean isAutoFit() {
      return this.autoFit;
   }

   public final Object copy() {
      // Object.clone copies fields shallowly, so the clone shares every Color2, the tab list and
      // the property bag. The class implements Cloneable, so the checked exception is only
      // wrapped.
      try {
         return this.clone();
      } catch (CloneNotSupportedException exception) {
         throw new IllegalStateException(exception);
      }
   }

   public final void setFrozen(boolean frozen) {
      this.frozen = frozen;
   }

   public final void setEmboss(boolean emboss) {
      this.emboss = emboss;
   }

   public final void setDoubleStrike(boolean doubleStrike) {
      this.doubleStrike = doubleStrike;
   }

   public final void setOutlined(boolean outlined) {
      this.outlined = outlined;
   }

   public final void setCaps(boolean caps) {
      this.caps = caps;
   }

   public final void setStrike(boolean strike) {
      this.strike = strike;
   }

   public final void setShadowed(boolean shadowed) {
      this.shadowed = shadowed;
   }

   public final void setUnderlined(boolean underlined) {
      this.underlined = underlined;
   }

   public final void applyProperties(Document2 document, SaveFormat format) {
      // A copyable format is not kept, so the previously held bag, or a lazily created
      // ParagraphProperties2, is still the one autoFit and refresh read.
      if (!format.isCopyable()) {
         this.propertyBag = format;
      }

      // Each markDirty call compares before the field is overwritten; swapping the two lines would
      // always pass false and leave a stale layout cache.
      markDirty(this.compatVersion != format.getPosition(), document);
      this.compatVersion = format.getPosition();
      this.autoFit = ((RangeConfig)this.getPropertyBag()).isEnabled3();
      ParagraphProperties2 paragraphProperties = ComponentLocator.find(format, ParagraphProperties2.class);
      if (paragraphProperties != null) {
         int complianceOption = paragraphProperties.getPdfaLevel();
         // Level 0 lets the content flag decide fixed layout; levels 1 and 2 force it off,
         // clearing the cache only if it was on; any other level throws.
         switch(complianceOption) {
         case 0:
            markDirty(this.fixedLayout != paragraphProperties.isContentFlag(), document);
            this.fixedLayout = paragraphProperties.isContentFlag();
            break;
         case 1:
         case 2:
            markDirty(this.fixedLayout, document);
            this.fixedLayout = false;
            break;
         default:
            throw new IllegalStateException("Unexpected compliance option.");
         }
      }

      ParagraphFormat paragraphFormat = ComponentLocator.find(format, ParagraphFormat.class);
      if (paragraphFormat != null) {
         // This runs after the compliance switch, so a ParagraphFormat component overrides the
         // value chosen there.
         markDirty(this.fixedLayout != paragraphFormat.isLocked5(), document);
         this.fixedLayout = paragraphFormat.isLocked5();
      }

      RangeConfig rangeConfig = ComponentLocator.find(format, RangeConfig.class);
      if (rangeConfig != null) {
         int mode = rangeConfig.getMode();
         markDirty(this.complianceLevel != mode, document);
         this.complianceLevel = mode;
      }

      // A second lookup of the same component type supplies small caps from its legacy flag.
      ParagraphProperties2 smallCapsSource = ComponentLocator.find(format, ParagraphProperties2.class);
      if (smallCapsSource != null) {
         markDirty(this.smallCaps != smallCapsSource.isLegacyFlag(), document);
         this.smallCaps = smallCapsSource.isLegacyFlag();
      }

      // The list state and its values each report a pending change, and either one alone clears
      // the layout cache.
      boolean listChanged = document.getListState().consumeDirty(false);
      markDirty(listChanged, document);
      boolean stateChanged = document.getListState().getValues().consumePending(false);
      markDirty(stateChanged, document);
   }

   /**
    * Recomputes the state derived from the held property bag (auto-fit), as applyProperties does; the
    * span builder calls it after each span.
    */
   public final void refresh() {
      this.autoFit = ((RangeConfig)this.getPropertyBag()).isEnabled3();
   }

   public final SaveFormat getPropertyBag() {
      // The bag is created on first access, so this method never returns null; the default bag is
      // a ParagraphProperties2.
      if (this.propertyBag == null) {
         this.propertyBag = new ParagraphProperties2();
      }

      return this.propertyBag;
   }

   public final DrawingState duplicate() {
      return (DrawingState)this.copy();
   }

   public final boolean hasBorder() {
      return this.hasBorder;
   }

   public final int getCompatVersion() {
      // Any stored version other than 1 or 2 reads as 0; for example, a compatVersion of 5 taken
      // from a format reports 0.
      switch(this.compatVersion) {
      case 1:
         return 1;
      case 2:
         return 2;
      default:
         return 0;
      }
   }

   public final Placeholder2 getSectionFormat() {
      return this.sectionFormat;
   }

   public final boolean isFrozen() {
      return this.frozen;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final ShadingTheme getTabList() {
      return this.tabList;
   }

   public final Color2 getBackgroundColor() {
      return this.backgroundColor;
   }

   public final Color2 getShadeColor() {
      return this.shadeColor;
   }

   public final Color2 getHighlightColor() {
      return this.highlightColor;
   }

   public final Color2 getLineColor() {
      return this.lineColor;
   }

   public final Color2 getFillColor() {
      return this.fillColor;
   }

   public final Color2 getAccentColor() {
      return this.accentColor;
   }

   /**
    * The colour of the outline drawn around each shape; transparent (the default) draws none.
    */
   public final Color2 getOutlineColor() {
      return this.outlineColor;
   }

   /**
    * The colour of the outline drawn around each text column; transparent draws none.
    */
   public final Color2 getBorderColor() {
      return this.borderColor;
   }

   /**
    * The colour of the outline drawn around each other layout region; transparent draws none.
    */
   public final Color2 getTextColor() {
      return this.textColor;
   }
}
