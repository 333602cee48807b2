/*
 * Base for text items that are ranked by weight and then index, cut to a character limit and laid
 * out into framed content. truncateText supplies the shortened text for rasterize. layoutWrapped
 * widens the layout width to fit the widest token and hands it to layoutAt, which drops trailing
 * words when a height is given.
 */
package app.layout;

import app.core.IntCompare;
import app.core.MathUtil;
import app.core.RegexUtils;
import app.core.Text2;

public abstract class TextBlock implements Cloneable, Comparable {


   // Widest run of consecutive tokens that still fits into maxWidth, plus padding on both sides.
   public static float measureWrapped(String rawText,CellStyle4 cellStyle,LayoutContext4 ctx,float maxWidth) throws Exception {
      // The pattern matches just after each non-word character, so each separator stays at the end
      // of the token before it. For example, "a-b c" gives "a-", "b " and "c".
      final String[] tokens = new RegexUtils("(?<=[^\\w])").split(rawText);
      float total = 0f;
      float[] spans = new float[tokens.length];

      for (int i = 0; i < tokens.length; i++) {
         spans[i] = PointFactory.getStyleString(tokens[i], cellStyle, ctx);
      }

      // Starting from the first token's width keeps that token in the result even when it alone is
      // wider than maxWidth.
      total = spans[0];

      for (int i = 0; i < spans.length; i++) {
         float currentMax = 0f;

         // From each start index, following widths are added while the sum stays below maxWidth.
         // With widths 30, 40 and 50 and maxWidth 100, the starts give 70, 90 and 50, so total
         // becomes 90.
         for (int j = i; j < spans.length && spans[j] + currentMax < maxWidth; j++) {
            currentMax += spans[j];
         }

         total = Math.max(total, currentMax);
      }

      return total + 91440.0F + 91440.0F;
   }



   public Object duplicate() {
      try {
         return clone();
      }
      catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }


   public int      level;
   public int      index;


   public TextBlock(int block,int level) {
      this.index = block;
      this.level = level;
   }

   public abstract float  getHeight();
   public abstract String getText();

   public boolean isVisible() {
      return true;
   }

   public int getCount() {
      return 1;
   }

   @Override
   public int compareTo(Object obj) {
      final TextBlock b = (TextBlock)obj;
      int r;
      if ( (r =Double.compare(this.getWeight(), b.getWeight())) != 0 ) {
         return r;
      }
      // Ties on weight compare the other block's index with this one's, the reverse of the
      // argument order used for weights.
      return IntCompare.compare(b.index, index);
   }

   public abstract double getWeight();



   public final String  truncateText(int length) {
      // A length of 0 means no limit, and the full text is returned.
      if ( length == 0 ) {
         return getText();
      }

      final String[] wordList = Text2.splitOnChar(getText(), ' ');
      int ma = wordList[0].length();


      for ( String word : wordList) {
         ma = Math.max(ma, word.length());
      }

      // If even the longest word is shorter than length, the whole text is kept. Otherwise length
      // is capped at the first word's length before PointFactory cuts the text: length 10 with
      // first word "Hello" becomes 5.
      if ( ma < length) {
         if ( wordList.length > 0 || getText().length() <= length ) {
            return getText();
         }
      }
      else {
         length = Math.min(length, wordList[0].length());
      }
      return PointFactory.truncateText(this, length);
   }

   /**
    * getCount is 1 unless overridden, so only width 0 keeps this block. Any other width, including
    * a negative one, gives a new DoubleMeasure built from index and height.
    */
   public TextBlock fit(int width) {
      if ( width >=0 && width < getCount() ) {
         return this;
      }

      return new DoubleMeasure(index, getHeight());
   }


   /**
    * Builds the label from the text as shortened by truncateText, so a length of 0 uses the full
    * text.
    */
   public TextLabel rasterize(int length) {
      return PointFactory.fromString(
            truncateText(length)
      );
   }

   // Shortens the text word by word until it fits into the given height.
   public final FramedContent layoutAt(float width,float height,int limit,CellStyle4 cellStyle,ParaContext context,LayoutContext4 ctx) throws Exception {
      final TextLabel  label    = rasterize(limit);
      final GraphicsContext graphicsCtx = new GraphicsContext(cellStyle, context, ctx.getHelper().getHeight().getRunProps(), ctx.getHelper().getHeight().getParaProps(),ctx.getHelper().peekTop(), width);
      FramedContent fit     = FramedContent.buildFramed(label, graphicsCtx, ctx, false);
      // A zero height means no height limit, and the label from rasterize, already cut to limit,
      // is returned as built.
      if ( MathUtil.isZero(height) ) {
         return fit;
      }

      int i = 1;
      String text = getText();
      // At level 3, fitting starts from the full text instead of the truncated label.
      if ( level == 3 ) {
         fit = FramedContent.buildFramed(PointFactory.fromString(text), graphicsCtx, ctx, false);
      }
      // Stops once the bounds fall below height or no space is left. With no space, the text is
      // rebuilt unchanged one last time, and that result may still exceed the height.
      while ((height <= fit.getBounds().getHeight()) && i > 0) {
         i = text.lastIndexOf( ' ');
         if ( i > 0 ) {
            // Each pass drops the last word together with any earlier "...": "Red big box" becomes
            // "Red big..." and then "Red...".
            text = Text2.format("{0}...", text.substring(0, i + 0));
         }
         fit = FramedContent.buildFramed(PointFactory.fromString(text), graphicsCtx, ctx, false);
      }
      return fit;
   }

   public final FramedContent  layoutSingle(float width,CellStyle4 cellStyle,ParaContext context,LayoutContext4 ctx) throws Exception {
     // The zero lands in layoutAt's height, so no height fitting happens. 0x16 is a truncation
     // limit of 22 characters.
     return layoutWrapped(width, 0, 0x16, cellStyle, context, ctx);
   }

   public final FramedContent layoutWrapped(float screenWidth,float width,int limit,CellStyle4 cellStyle,ParaContext context,LayoutContext4 ctx) throws Exception {
     final String text = truncateText(limit);
     final String [] tokens = new RegexUtils("(?<=\\s)").split(text);
      float maxWidth = 0f;

      for (String token : tokens) {
         maxWidth = Math.max(maxWidth,PointFactory.getStyleString(token,cellStyle,ctx));
      }

      // The width only grows. A widest token of 200000 with screenWidth 300000 gives 200000 +
      // 91440 + 91440 = 382880.
      screenWidth =Math.max(screenWidth, maxWidth + 91440.0F + 91440.0F);
      // The width parameter is passed on as layoutAt's height.
      return layoutAt( screenWidth, width, limit, cellStyle, context, ctx);
   }

   public abstract boolean isEmpty();

   public TextBlock copy() {
      return (TextBlock)this.duplicate();
   }

   public final int getIndex() {
      return index;
   }

   public final int getLevel() {
      return level;
   }
}
