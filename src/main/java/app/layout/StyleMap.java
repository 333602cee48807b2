/*
 * Holds the CSS property handlers used by the style code, keyed by property name. The constructor
 * registers a fixed set through addProperty, which also appends every handler that is a
 * CompositeFilter to the rules list. The typed getters cast the result of a plain map lookup. They
 * return null for a missing name and throw ClassCastException if the entry has another type.
 * resolveProperty never returns null. Four border-width handlers are kept outside the map as
 * defaults.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class StyleMap {

   /**
    * Keyed by each handler's getName(). In this class only addProperty fills it.
    */
   public HashMap<String, CssProperty> properties;
   /**
    * Handlers that are also CompositeFilter, in the order they were registered.
    */
   public ArrayList<CompositeFilter> rules;
   /**
    * These default border widths are separate instances always built with false. They never follow
    * the constructor mode, unlike the matching entries in the map.
    */
   public BorderTopWidth defaultBorderTopWidth;
   public BorderRightWidthProperty defaultBorderRightWidth;
   public BottomBorderWidth defaultBorderBottomWidth;
   public BorderLeftWidthProperty defaultBorderLeftWidth;

   /**
    * Each typed getter looks up its name through getProperty and casts the result. This one
    * returns the border-left shorthand handler, which was built with this map.
    */
   public final LeftBorderProperty getBorderLeft() {
      return (LeftBorderProperty) this.getProperty("border-left");
   }

   /**
    * The padding handlers, like the margin handlers below, were built with the constructor's mode
    * flag.
    */
   public final PaddingBottomRule getPaddingBottom() {
      return (PaddingBottomRule) this.getProperty("padding-bottom");
   }

   public final PaddingTopProperty getPaddingTop() {
      return (PaddingTopProperty) this.getProperty("padding-top");
   }

   public final PaddingRightRule getPaddingRight() {
      return (PaddingRightRule) this.getProperty("padding-right");
   }

   public final PaddingLeftProperty getPaddingLeft() {
      return (PaddingLeftProperty) this.getProperty("padding-left");
   }

   /**
    * Margin getters for the four sides. Each returns the single handler registered under that
    * side's name.
    */
   public final MarginBottomProperty getMarginBottom() {
      return (MarginBottomProperty) this.getProperty("margin-bottom");
   }

   public final MarginTopProperty getMarginTop() {
      return (MarginTopProperty) this.getProperty("margin-top");
   }

   public final MarginRightProperty getMarginRight() {
      return (MarginRightProperty) this.getProperty("margin-right");
   }

   public final MarginLeftProperty getMarginLeft() {
      return (MarginLeftProperty) this.getProperty("margin-left");
   }

   /**
    * The left-side color and style handlers take no constructor arguments, so they do not depend
    * on the mode.
    */
   public final BorderLeftColorProperty getBorderLeftColor() {
      return (BorderLeftColorProperty) this.getProperty("border-left-color");
   }

   public final BorderLeftStyleProperty getBorderLeftStyle() {
      return (BorderLeftStyleProperty) this.getProperty("border-left-style");
   }

   /**
    * Returns the separate default instance, not the "border-left-width" entry that
    * getBorderLeftWidth reads from the map.
    */
   public final BorderLeftWidthProperty getDefaultBorderLeftWidth() {
      return this.defaultBorderLeftWidth;
   }

   /**
    * This map entry was built with the constructor's mode flag, while the default above was built
    * with false.
    */
   public final BorderLeftWidthProperty getBorderLeftWidth() {
      return (BorderLeftWidthProperty) this.getProperty("border-left-width");
   }

   /**
    * On the bottom side, color and style come only from the map. The width has both a map entry
    * and a separate default.
    */
   public final BorderBottomColorProperty getBorderBottomColor() {
      return (BorderBottomColorProperty) this.getProperty("border-bottom-color");
   }

   public final BorderBottomStyle getBorderBottomStyle() {
      return (BorderBottomStyle) this.getProperty("border-bottom-style");
   }

   /**
    * Default bottom width, built with false and never registered in the map.
    */
   public final BottomBorderWidth getDefaultBorderBottomWidth() {
      return this.defaultBorderBottomWidth;
   }

   public final BottomBorderWidth getBorderBottomWidth() {
      return (BottomBorderWidth) this.getProperty("border-bottom-width");
   }

   /**
    * The right side follows the same pattern: color and style in the map, width both in the map
    * and as a default.
    */
   public final BorderRightColorProperty getBorderRightColor() {
      return (BorderRightColorProperty) this.getProperty("border-right-color");
   }

   public final BorderRightStyle getBorderRightStyle() {
      return (BorderRightStyle) this.getProperty("border-right-style");
   }

   public final BorderRightWidthProperty getDefaultBorderRightWidth() {
      return this.defaultBorderRightWidth;
   }

   public final BorderRightWidthProperty getBorderRightWidth() {
      return (BorderRightWidthProperty) this.getProperty("border-right-width");
   }

   /**
    * Only the top side's color getter appears here; its style and width getters come further down.
    */
   public final BorderTopColorProperty getBorderTopColor() {
      return (BorderTopColorProperty) this.getProperty("border-top-color");
   }

   /**
    * Exact-key HashMap lookup, so names match case-sensitively and an unknown name gives null.
    */
   public final CssProperty getProperty(String name) {
      return this.properties.get(name);
   }

   /**
    * Uses CacheUtil instead of getProperty and never returns null. A name with no handler gets a
    * new FilterAdapter built from that name. The adapter is not stored in properties here, so
    * every miss creates another one.
    */
   public final CssProperty resolveProperty(String name) {

      Text2.equalsNullSafe(name, Text2.toUpperCaseChars(name));

      CssProperty property = CacheUtil.get(this.properties, name);
      return property == null ? new FilterAdapter(name) : property;
   }

   /**
    * Registers the handler under entry.getName() through DictionaryUtil.addUnique. A
    * CompositeFilter is also appended to rules, so the order of rules follows the order of
    * registration.
    */
   public final void addProperty(CssProperty entry) {

      DictionaryUtil.addUnique(this.properties, entry.getName(),
                               entry);
      if (entry instanceof CompositeFilter) {
         ListUtils.addAndGetIndex(this.rules,
                                  (CompositeFilter)
                                        entry);
      }
   }

   /**
    * The stroke handlers are among the last ones registered by the constructor. As with every
    * typed getter, the entry under this name must be a StrokeDashArrayProperty.
    */
   public final StrokeDashArrayProperty getStrokeDasharray() {
      return (StrokeDashArrayProperty) this.getProperty("stroke-dasharray");
   }

   public final TextDecorationProperty getTextDecoration() {
      return (TextDecorationProperty) this.getProperty("text-decoration");
   }

   public final ListStylePositionProperty getListStylePosition() {
      return (ListStylePositionProperty) this.getProperty("list-style-position");
   }

   public final ListStyleImageProperty getListStyleImage() {
      return (ListStyleImageProperty) this.getProperty("list-style-image");
   }

   public final BorderTopStyleProperty getBorderTopStyle() {
      return (BorderTopStyleProperty) this.getProperty("border-top-style");
   }

   /**
    * Default top width, built with false and kept outside the map.
    */
   public final BorderTopWidth getDefaultBorderTopWidth() {
      return this.defaultBorderTopWidth;
   }

   public final BorderTopWidth getBorderTopWidth() {
      return (BorderTopWidth) this.getProperty("border-top-width");
   }

   /**
    * The font and line-height getters below return handlers registered together in the
    * constructor; only the font-size handler takes the mode flag.
    */
   public final LineHeightStyle getLineHeight() {
      return (LineHeightStyle) this.getProperty("line-height");
   }

   public final FontVariantProperty getFontVariant() {
      return (FontVariantProperty) this.getProperty("font-variant");
   }

   public final FontStyleProperty getFontStyle() {
      return (FontStyleProperty) this.getProperty("font-style");
   }

   public final FontWeightProperty2 getFontWeight() {
      return (FontWeightProperty2) this.getProperty("font-weight");
   }

   public final FontFamilySelector getFontFamily() {
      return (FontFamilySelector) this.getProperty("font-family");
   }

   public final FontSizeProperty2 getFontSize() {
      return (FontSizeProperty2) this.getProperty("font-size");
   }

   /**
    * The background longhand getters. The background shorthand handler built with this map has no
    * getter here.
    */
   public final BackgroundPositionProperty getBackgroundPosition() {
      return (BackgroundPositionProperty) this.getProperty("background-position");
   }

   public final BackgroundAttachmentProperty getBackgroundAttachment() {
      return (BackgroundAttachmentProperty) this.getProperty("background-attachment");
   }

   public final BackgroundRepeatProperty getBackgroundRepeat() {
      return (BackgroundRepeatProperty) this.getProperty("background-repeat");
   }

   public final BackgroundImageProperty getBackgroundImage() {
      return (BackgroundImageProperty) this.getProperty("background-image");
   }

   public final BackgroundColorStyle getBackgroundColor() {
      return (BackgroundColorStyle) this.getProperty("background-color");
   }

   /**
    * Returns the rules list itself rather than a copy, so changes made through it also change this
    * map.
    */
   public final Collection<CompositeFilter> getRules() {
      return this.rules;
   }

   public final ListStyleTypeProperty getListStyleType() {
      return (ListStyleTypeProperty) this.getProperty("list-style-type");
   }

   /**
    * The per-side border shorthand getters return handlers built with this map; getBorderLeft is
    * the fourth of them.
    */
   public final BorderBottomProperty getBorderBottom() {
      return (BorderBottomProperty) this.getProperty("border-bottom");
   }

   public final BorderTop getBorderTop() {
      return (BorderTop) this.getProperty("border-top");
   }

   public final BorderRightRule getBorderRight() {
      return (BorderRightRule) this.getProperty("border-right");
   }

   /**
    * A mode of 2 sets the flag passed to the length-based handlers: margins, paddings, text
    * indent, widths, heights, border spacing, letter spacing, font size and border widths. Any
    * other mode passes false.
    */
   public StyleMap(int mode) {

      boolean modeTwo = false;

      // Both collections must exist before the first addProperty call.
      this.properties = new HashMap<>();
      this.rules = new ArrayList<>();
      if (mode == 2) {
         modeTwo = true;
      }

      this.addProperty(new BackgroundAttachmentProperty());
      this.addProperty(new BackgroundColorStyle());
      this.addProperty(new BackgroundImageProperty());
      this.addProperty(new BackgroundPositionProperty());
      this.addProperty(new BackgroundRepeatProperty());
      // Handlers given this, such as this background shorthand, receive the map while it is still
      // being filled. At the moment they are built, it holds only the handlers registered above
      // them.
      this.addProperty(new BackgroundStyle(this));
      this.addProperty(new MarginLeftProperty(modeTwo));
      this.addProperty(new MarginRightProperty(modeTwo));
      this.addProperty(new MarginTopProperty(modeTwo));
      this.addProperty(new MarginBottomProperty(modeTwo));
      this.addProperty(new PaddingLeftProperty(modeTwo));
      this.addProperty(new PaddingRightRule(modeTwo));
      this.addProperty(new PaddingTopProperty(modeTwo));
      this.addProperty(new PaddingBottomRule(modeTwo));
      this.addProperty(new ListStyleTypeProperty());
      this.addProperty(new ListStylePositionProperty());
      this.addProperty(new ListStyleImageProperty());
      this.addProperty(new ListStyleProperty(this));
      // Handlers built with no arguments, like these, are the same in every mode.
      this.addProperty(new ColorAttribute());
      this.addProperty(new DirectionFilter());
      this.addProperty(new OrphansProperty());
      this.addProperty(new PageBreakInsideRule());
      this.addProperty(new PageBreakAfterProperty());
      this.addProperty(new PageBreakBeforeProperty());
      this.addProperty(new TextAlignProperty());
      this.addProperty(new TextIndentRule(modeTwo));
      this.addProperty(new WidowControlProperty());
      this.addProperty(new WritingModeProperty());
      this.addProperty(new MarginCorners(this));
      this.addProperty(new PaddingSpec(this));
      this.addProperty(new BidiUnicodeProperty());
      this.addProperty(new VerticalAlignProperty());
      this.addProperty(new FloatStyleRule());
      this.addProperty(new WidthRule(modeTwo));
      this.addProperty(new MinWidthCondition(modeTwo));
      this.addProperty(new MaxWidthProperty(modeTwo));
      this.addProperty(new ClearStyle());
      this.addProperty(new CaptionSideProperty());
      this.addProperty(new BorderCollapseProperty());
      this.addProperty(new HeightProperty(modeTwo));
      this.addProperty(new MinHeightRule(modeTwo));
      this.addProperty(new MaxHeightProperty(modeTwo));
      this.addProperty(new BorderSpacingProperty(modeTwo));
      this.addProperty(new WhiteSpaceProperty());
      this.addProperty(new TextTransformProperty());
      this.addProperty(new TextDecorationProperty());
      this.addProperty(new DisplayPropertyFilter());
      this.addProperty(new LetterSpacingProperty(modeTwo));
      this.addProperty(new BoxSizingProperty());
      this.addProperty(new VisibilityProperty());
      this.addProperty(new RubyAlignProperty());
      this.addProperty(new PageStyleFilter());
      this.addProperty(new SizeFunction());
      this.addProperty(new FontSizeProperty2(modeTwo));
      this.addProperty(new FontFamilySelector());
      this.addProperty(new FontWeightProperty2());
      this.addProperty(new FontStyleProperty());
      this.addProperty(new FontVariantProperty());
      this.addProperty(new LineHeightStyle());
      // The border shorthand and per-side border handlers are built before the border width, color
      // and style handlers further down are in the map.
      this.addProperty(new BorderShorthandProperty(this));
      this.addProperty(new BorderTop(this));
      this.addProperty(new BorderRightRule(this));
      this.addProperty(new BorderBottomProperty(this));
      this.addProperty(new LeftBorderProperty(this));
      this.addProperty(new BorderStyleResolver(this));
      this.addProperty(new BorderWidthStyle(this));
      // These four map entries follow the mode flag; the defaults built at the end use false.
      this.addProperty(new BorderTopWidth(modeTwo));
      this.addProperty(new BorderRightWidthProperty(modeTwo));
      this.addProperty(new BottomBorderWidth(modeTwo));
      this.addProperty(new BorderLeftWidthProperty(modeTwo));
      this.addProperty(new BorderColorProperty(this));
      this.addProperty(new BorderTopColorProperty());
      this.addProperty(new BorderRightColorProperty());
      this.addProperty(new BorderBottomColorProperty());
      this.addProperty(new BorderLeftColorProperty());
      this.addProperty(new BorderStyleProperty(this));
      this.addProperty(new BorderTopStyleProperty());
      this.addProperty(new BorderRightStyle());
      this.addProperty(new BorderBottomStyle());
      this.addProperty(new BorderLeftStyleProperty());
      this.addProperty(new ContentProperty());
      this.addProperty(new StrokeBorderRule());
      this.addProperty(new StrokeWidthProperty());
      this.addProperty(new StrokeDashArrayProperty());
      this.addProperty(new StrokeMiterLimitProperty());
      this.addProperty(new StrokeLinecapProperty());
      this.addProperty(new StrokeLinejoinProperty());
      this.addProperty(new FillRule());
      this.addProperty(new FillOpacityProperty());
      this.addProperty(new ResizeProperty());
      this.addProperty(new TextAnchorProperty());
      this.addProperty(new StrokeDashOffsetProperty());
      // Built after all registrations and never passed to addProperty, so they appear in neither
      // properties nor rules.
      this.defaultBorderTopWidth = new BorderTopWidth(false);
      this.defaultBorderRightWidth = new BorderRightWidthProperty(false);
      this.defaultBorderBottomWidth = new BottomBorderWidth(false);
      this.defaultBorderLeftWidth = new BorderLeftWidthProperty(false);
   }
}
