/*
 * Base for CSS property handlers: holds the name and inherited flag, resolves relative lengths,
 * and declares one apply hook per target kind. The hooks do nothing here, so a subclass overrides
 * only the targets it affects; createValue must be given by every subclass.
 */
package app.layout;

import app.core.MathUtil;
import app.core.Text2;

public abstract class CssProperty {
    public String name;
    public boolean inherited;

    public CssProperty(String name, boolean inherited) {
        Text2.equalsNullSafe(name, Text2.toUpperCaseChars(name));

        this.name = name;
        this.inherited = inherited;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Only a list of exactly one relative length (value type 4) is rewritten, resolved against the
     * item's start and weight into an absolute length; any other list is returned unchanged.
     */
    public PropertyValueList rewriteValue(final PropertyValueList props, final ItemSpec rect) {
        if (props.size () != 1)
        {
            return props;
        }
        final DecorationKind av = props.first();
        if (av.getType() != 4)
        {
            return props;
        }
        final AbsoluteLength le = (AbsoluteLength) av;
        if (le.isRelative())
        {
            final double value = StyleUtils2.scaledLength(le, rect.getStart(), rect.getWeight());
            // When scaledLength returns a value near -Double.MAX_VALUE the original list is kept.
            if (MathUtil.nearlyEqual(value, - Double.MAX_VALUE))
                return props;
            return new PropertyValueList(CssValueParser.newDimension(value, 4));
        }
        else
        {
            return props;
        }
    }

    public final boolean isInherited() {
        return this.inherited;
    }

    public abstract PropertyList createValue(ElementList2 elementList, boolean inheritedStyle);

   /**
    * Null here means no initial value; subclasses may supply one.
    */
   public PropertyValueList initialValue() {
      return null;
   }

   public void applyBlock(PropertyValueList value, DrawingShape frame) throws Exception {
   }

   public void applyBox(PropertyValueList value, GlyphPoints para) {
   }

   public void applyText(PropertyValueList value, ParagraphProperties5 group) throws Exception {
   }

   public void applyImage(PropertyValueList value, ShapeNode6 image) throws Exception {
   }

   public void applyRule(PropertyValueList value, Document2 rule) {
   }

   public void applyTable(PropertyValueList value, DrawingShape frame) throws Exception {
   }

   public void applyList(PropertyValueList value, Row level) throws Exception {
   }
}
