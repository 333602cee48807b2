/*
 * A value object that normalize interns. An equal shared default or cached instance is returned in
 * place of a new one, and otherwise the new instance is added to its source's annotation cache.
 * copyOf builds a separate instance holding the same values. The predicates and static helpers
 * classify wrap kinds, relations and alignment codes, and scale signed offsets for placement.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;

/**
 * Every setter calls ensureMutable before writing, and equals and mixFields cover the same sixteen
 * fields.
 * <p>
 * A float's placement (drawing 911-914/0x1021/0x1022/4098, table 4150-4350, frame 1290-1660):
 * kind wrap type, spacingMode wrap side, fontSize and alignment horizontal and vertical relation,
 * borderWidth and mode horizontal and vertical align, indent and spaceBefore their offsets,
 * spaceAfter and lineSpacing frame width and height, leftIndent, rightIndent, topMargin and
 * bottomMargin the left, top, right and bottom gaps, hidden the overlap flag.
 */
public final class TextStyle3 extends HashedValue {

   public int alignment;
   public int fontSize;
   public int borderWidth;
   public int indent;
   public int leftIndent;
   public int rightIndent;
   public int topMargin;
   public int bottomMargin;
   public int spaceBefore;
   public int spaceAfter;
   public int lineSpacing;
   public int mode;
   public int kind;
   public int verticalAlign;
   public int spacingMode;
   public boolean hidden;


   public TextStyle3(ResourceCaches ctx) {
      super(ctx);
   }

   @Override
   public final boolean equals(Object obj) {

      // The identity shortcut comes first. The base class's hasSameHash then screens the object
      // before the cast and the sixteen field comparisons, so styles whose hashes differ never
      // reach the field checks.
      if ( obj == this) {
         return true;
      }

      if ( !super.hasSameHash(obj)) {
         return false;
      }

      final TextStyle3 opts = (TextStyle3)obj;

      return this.indent == opts.indent &&
            this.spaceBefore          == opts.spaceBefore         &&
            this.spaceAfter           == opts.spaceAfter          &&
            this.lineSpacing          == opts.lineSpacing         &&
            this.leftIndent           == opts.leftIndent          &&
            this.rightIndent          == opts.rightIndent         &&
            this.borderWidth         == opts.borderWidth         &&
            this.bottomMargin         == opts.bottomMargin        &&
            this.mode                 == opts.mode                &&
            this.topMargin            == opts.topMargin           &&
            this.alignment            == opts.alignment           &&
            this.fontSize             == opts.fontSize            &&
            this.kind                 == opts.kind                &&
            this.verticalAlign        == opts.verticalAlign       &&
            this.hidden               == opts.hidden              &&
            this.spacingMode          == opts.spacingMode;
   }

   @Override
   public final int hashCode() {
      // The hash comes from the base class, which is fed by mixFields. A field mixed there but not
      // compared in equals would let equal styles hash differently, and hashed lookups in
      // normalize would then miss them.
      return super.hashCode();
   }

   @Override
   public final void mixFields() {
      // The order in which fields are mixed determines the hash value, so reordering these calls
      // changes the hash of every style, even though equality is unaffected.
      addInt( this.indent);
      addInt( this.spaceBefore);
      addInt( this.spaceAfter);
      addInt( this.lineSpacing);
      addInt( this.leftIndent);
      addInt( this.rightIndent);
      addInt( this.topMargin);
      addInt( this.bottomMargin);
      addInt( this.borderWidth);
      addInt( this.fontSize);
      addInt( this.mode);
      addInt( this.alignment);
      addInt( this.kind);
      addInt( this.verticalAlign);
      this  .mixBoolean(  this.hidden);
      addInt( this.spacingMode);
   }

   public final boolean isBreakable() {
      final int val = this.kind;

      // True for kinds 1, 2, 4 and 5, the same set that isBreakKind tests on a raw kind value.
      // Kind 3, kind 0 and any other value are not breakable.
      return ((val == 1) || (val == 2) || (val == 4)) || (val == 5);
   }

   //
   // Setters.
   //

   public final void setSpacingMode( final int val ) {
      this.ensureMutable();
      this.spacingMode = val;
   }

   public final void setIndent( final int val) {
      this.ensureMutable();
      this.indent = val;
   }

   public final void setVerticalAlign( final int val ) {
      this.ensureMutable();
      this.verticalAlign = val;
   }

   public final void setSpaceBefore( final int val ) {
      this.ensureMutable();
      this.spaceBefore = val;
   }

   public final void setSpaceAfter( final int val ) {
      this.ensureMutable();
      this.spaceAfter = val;
   }

   public final void setAlignment( final int val ) {
      this.ensureMutable();
      this.alignment = val;
   }

   public final void setTopMargin( final int val ) {
      this.ensureMutable();
      this.topMargin = val;
   }

   public final void setBottomMargin( final int val ) {
      this.ensureMutable();
      this.bottomMargin = val;
   }

   public final void setLeftIndent( final int val ) {
      this.ensureMutable();
      this.leftIndent = val;
   }

   public final void setRightIndent( final int val ) {
      this.ensureMutable();
      this.rightIndent = val;
   }

   public final void setKind( final int val) {
      this.ensureMutable();
      this.kind = val;
   }

   public final void setMode( final int val ) {
      this.ensureMutable();
      this.mode = val;
   }

   public final void setHidden( final boolean val ) {
      this.ensureMutable();
      this.hidden = val;
   }

   public final void setLineSpacing( final int val ) {
      this.ensureMutable();
      this.lineSpacing = val;
   }

   public final void setFontSize( final int val ) {
      this.ensureMutable();
      this.fontSize = val;
   }

   public final void setBorderWidth( final int val) {
      this.ensureMutable();
      this.borderWidth = val;
   }

   //
   // Getters
   //

   public final int getIndent() {
      return this.indent;
   }

   public final int getVerticalAlign() {
      return this.verticalAlign;
   }

   public final int getSpaceBefore() {
      return this.spaceBefore;
   }

   public final int getAlignment() {
      return this.alignment;
   }

   public final int getFontSize() {
      return this.fontSize;
   }

   public final int getKind() {
      return this.kind;
   }

   public final int getMode() {
      return this.mode;
   }

   public final int getLineSpacing() {
      return this.lineSpacing;
   }

   public final int getSpaceAfter() {
      return this.spaceAfter;
   }

   public final int getTopMargin() {
      return this.topMargin;
   }

   public final int getBottomMargin() {
      return this.bottomMargin;
   }

   public final int getRightIndent() {
      return this.rightIndent;
   }

   public final int getLeftIndent() {
      return this.leftIndent;
   }

   public final int getBorderWidth() {
      return this.borderWidth;
   }

   public final int getSpacingMode() {
      return this.spacingMode;
   }

   public final boolean hasKind() {
      // A kind of 0 counts as no kind. Any other value, negative ones included, counts as set.
      return this.kind != 0;
   }

   public final boolean isModeActive() {
      final int val = this.mode;

      // True only for modes 1 to 5. Zero, negatives and values above 5 count as inactive.
      return val == 1 || (val == 2 || (val == 3 || (val == 4 || val == 5)));
   }

   public final boolean isVerticalAligned() {
      final int val = this.verticalAlign;

      // True only for vertical alignment codes 1, 3 and 5. The even codes and 0 are not treated as
      // aligned.
      return (val == 1) || ((val == 3) || (val == 5));
   }

   public final boolean isHidden() {
      return this.hidden;
   }

   public final boolean isKindSpecial() {
      // The narrower part of the breakable set: true for kinds 4 and 5 only, never for 1 or 2.
      return (this.kind == 4) || (this.kind == 5);
   }

   /**
    * The float's vertical position is relative to the page (vertical relation 1).
    */
   public final boolean isPageRelative() {
      return this.alignment == 1;
   }

   //
   // Statics
   //
   public static final boolean isBreakKind( final int aType ) {
      // Same test as isBreakable, for callers that hold only a kind value and no style instance.
      return (aType == 1) || (aType == 2) || (aType == 4) || (aType == 5);
   }

   public static TextStyle3 normalize( TextStyle3 opts ) {

      // A null argument is replaced by a new style constructed with null, and that style then goes
      // through the same checks.
      if ( opts == null) {
         opts = new TextStyle3(null);
      }

      // Without a source there is no annotation cache to look in, so the style is returned
      // unshared.
      if ( opts.source == null ) {
         return opts;
      }

      // An instance that is already cached is returned as is, which skips the default and cache
      // lookups.
      if ( opts.isCached() ) {
         return opts;
      }

      // The three shared defaults are checked before the cache. A style equal to one of them
      // resolves to that shared instance and is never added to the cache.
      if ( opts.equals(EncoderSettings.defaultWeightParams)) {
         return EncoderSettings.defaultWeightParams;
      }

      if ( opts.equals(RenderStyle.defaultDecoration)) {
         return RenderStyle.defaultDecoration;
      }

      if ( opts.equals(ChartElementOptions.defaultLayout)) {
         return ChartElementOptions.defaultLayout;
      }

      // An equal style already in the cache wins over this one. Only when none exists is this
      // instance added and returned, so callers must use the return value rather than the
      // argument.
      final TextStyle3 cExist = CacheUtil.getOrNull( opts.source.annotationCache, opts );

      if ( cExist != null ) {
         return cExist;
      }

      DictionaryUtil.addUnique( opts.source.annotationCache, opts, opts);
      return opts;
   }

   /**
    * Copies every field through the setters onto a new style with the same source, so later
    * changes to the copy leave obj untouched. A null obj gives a new style constructed with null.
    */
   public static TextStyle3 copyOf(TextStyle3 obj) {

      if ( obj == null ) {
         return new TextStyle3(null);
      }

      TextStyle3 opts = new TextStyle3(obj.source);
      opts.setIndent(obj.getIndent());
      opts.setSpaceBefore(obj.getSpaceBefore());
      opts.setSpaceAfter(obj.getSpaceAfter());
      opts.setLineSpacing(obj.getLineSpacing());
      opts.setLeftIndent(obj.getLeftIndent());
      opts.setRightIndent(obj.getRightIndent());
      opts.setTopMargin(obj.getTopMargin());
      opts.setBottomMargin(obj.getBottomMargin());
      opts.setBorderWidth(obj.getBorderWidth());
      opts.setFontSize(obj.getFontSize());
      opts.setMode(obj.getMode());
      opts.setAlignment(obj.getAlignment());
      opts.setKind(obj.getKind());
      opts.setVerticalAlign(obj.getVerticalAlign());
      opts.setHidden(obj.isHidden());
      opts.setSpacingMode(obj.getSpacingMode());
      return opts;
   }

   /**
    * Modifier 2 gives 0. Otherwise a negative val is clamped to 0 and the result is multiplied by
    * 50, negated when modifier is 0. val 7 gives 350 with modifier 1 and -350 with modifier 0,
    * while val -3 gives 0. Any modifier other than 0 or 2 acts like 1.
    */
   public static int signedOffset( final int val,final int modifier) {
      int result = 0;
      if ( modifier != 2) {
         result = Math.max(0, val);
         if ( modifier == 0) {
            result = -result;
         }
         result *= 50;
      }
      return result;
   }
}
