/*
 * Builds a grouped graphic from one or two GraphicStyle entries derived from the arrow spec's
 * fill, spacing and weight. transform starts every run with a base style, then a switch on the
 * spec's index either adjusts that style's level, scale and end point or pushes a second style.
 * Each style on the stack is then popped and run through its own PageBorderFilter against the same
 * input, and every result becomes a child of one GraphicsState6. createLighterColor supplies the
 * paint for the second style in the cases that add one.
 */
package app.layout;

import app.core.Color2;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.ReverseStack;
import java.util.Stack;

public final class ArrowStyler extends ImageExporter2 {
   public StyleSnapshot arrowSpec;

   public ArrowStyler(StyleSnapshot arrowSpec, ShapeHandle shape) {
      super(shape);
      this.arrowSpec = arrowSpec;
   }

   @Override
   public final GraphicsState6 transform(GraphicsState6 input) throws Exception {
      GraphicStyle style = new GraphicStyle();
      style.setPattern(this.arrowSpec.getFill());
      style.setStartPoint(this.arrowSpec.getSpacing());
      style.setOriginY(this.arrowSpec.getWeight());
      // The stack holds every style to be rendered. The base style is pushed first, so the switch
      // can still change it, and cases 4, 8 and 9 push one more.
      Stack stack = new ReverseStack<>();
      stack.push(style);
      GraphicStyle extra;
      // Index values not listed, and 5, 11, 15 and 16, leave the base style unchanged and give a
      // single child.
      switch(this.arrowSpec.getIndex()) {
      case 1:
         style.setLevel(8);
         style.setScaleX(1.25D);
         style.setScaleY(1.25D);
         break;
      case 2:
      case 13:
         style.setLevel(7);
         style.setEndPoint(TimeSpan.fromMinutes(40.89D));
         style.setScaleY(0.5D);
         break;
      case 3:
      case 14:
         style.setLevel(7);
         style.setEndPoint(TimeSpan.fromMinutes(-40.89D));
         style.setScaleY(0.5D);
         break;
      case 4:
         // Case 4 adds a lighter copy with the same spacing and twice the weight; for example,
         // weight 1.5 gives 3.0 for the extra style.
         extra = new GraphicStyle();
         stack.push(extra);
         extra.setPattern(this.createLighterColor());
         extra.setStartPoint(this.arrowSpec.getSpacing());
         extra.setOriginY(this.arrowSpec.getWeight() * 2.0D);
         break;
      case 5:
      case 11:
      case 15:
      case 16:
      default:
         break;
      case 6:
      case 17:
         style.setLevel(7);
         style.setEndPoint(TimeSpan.fromMinutes(40.89D));
         style.setScaleY(-0.5D);
         break;
      case 7:
      case 18:
         style.setLevel(7);
         style.setEndPoint(TimeSpan.fromMinutes(-40.89D));
         style.setScaleY(-0.5D);
         break;
      case 8:
      case 9:
         // Cases 8 and 9 add a lighter copy at the same weight, whose start point is the spec's
         // spacing plus 180 minutes; for example, 45 minutes becomes 225.
         extra = new GraphicStyle();
         stack.push(extra);
         extra.setPattern(this.createLighterColor());
         extra.setStartPoint(TimeSpan.fromMinutes(this.arrowSpec.getSpacing().getMinutes() + 180.0D));
         extra.setOriginY(this.arrowSpec.getWeight());
         break;
      case 10:
         style.setLevel(7);
         style.setScaleY(0.5D);
         break;
      case 12:
         style.setLevel(7);
         style.setScaleY(-1.0D);
         break;
      case 19:
         style.setLevel(0);
         style.setScaleX(0.75D);
         style.setScaleY(0.75D);
      }

      GraphicsState6 result = new GraphicsState6();

      // The loop runs until the stack is empty, so the result has one child per pushed style: one
      // in most cases and two in cases 4, 8 and 9.
      while(stack.size() > 0) {
         GraphicStyle current = (GraphicStyle)stack.pop();
         PageBorderFilter filter = new PageBorderFilter(current, this.getSource());
         GraphicsState6 part = filter.transform(input);
         result.addChild(part);
      }

      return result;
   }

   /**
    * Lightens the spec's fill by adding 102 to each 0 to 255 channel, capped at 255, and scales
    * the result to the 0 to 1 range. For example, red 100 becomes 202, which is about 0.792, and
    * red 200 becomes 255, which is 1.0.
    */
   public final Paint2 createLighterColor() throws Exception {
      Color2 base = this.arrowSpec.getFill().resolve(this.getSource().getPartKey(), null);
      int red = Math.min(255, base.red() + 102);
      int green = Math.min(255, base.green() + 102);
      int blue = Math.min(255, base.blue() + 102);
      ScrgbColorNode lighter = new ScrgbColorNode();
      lighter.setRed((double)red / 255.0D);
      lighter.setGreen((double)green / 255.0D);
      lighter.setBlue((double)blue / 255.0D);

      // The fill's filters are carried over, so the lighter paint is filtered the same way as the
      // base fill.
      for(RenderContext4 filter : this.arrowSpec.getFill().getFilters()) {
         ListUtils.addAndGetIndex(lighter.getFilters(), filter);
      }

      return lighter;
   }
}
