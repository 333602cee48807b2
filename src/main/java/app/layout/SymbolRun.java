/*
 * Represents one special character in a text run, identified by a numeric symbol type that the
 * constructor validates. getText maps each type to its character, and measureText turns that into
 * a pixel width, using fixed substitutes for some types. getExtent2 caches the computed width, and
 * alignment checks depend on the owner and the format's flag.
 */
package app.layout;
import app.core.CharUtil;

public final class SymbolRun extends Span2
{
   public int symbolType;
   
   public SymbolRun(int symbol) throws Exception
   {
      CharUtil.checkSymbolType(symbol);
      symbolType = symbol;
      
      // Type 11799 starts with a cached extent of 0, so getExtent2 never measures it.
      if (symbol == 11799)
      {
         setCachedExtent(0);
      }
   }
   
   @Override
   public final int getType()
   {
      return symbolType;
   }

   @Override
   public final boolean isRightAligned() throws Exception
   {
      // A run without an owner is never right aligned. With an owner, type 10782 always is, and
      // other types are right aligned only when the format is not flagged.
      if (getOwner() == null) return false;

      if (!getFormatRef().isFlagged() || symbolType == 10782)
      {
         return true;
      }
      
      return false;
   }

   @Override
   public final boolean isCentered() throws Exception
   {
      return (getOwner() != null) && (getFormatRef().isFlagged() && hasNeighborMatching(7));
   }

   @Override
   public final int getExtent2() throws Exception
   {
      // Integer.MIN_VALUE marks an extent not yet computed, so the width is measured once and then
      // reused.
      if (Integer.MIN_VALUE == cachedExtent)
      {
         cachedExtent = computeWidth();
      }
      
      return cachedExtent;
   }

   @Override
   public final Span2 createCopy() throws Exception
   {
      // Built from the same type, so type 11799 again starts with a zero extent, and copyStyleTo
      // carries over the style.
      SymbolRun result = new SymbolRun(getType());
      copyStyleTo(result);
      return result;
   }

   @Override
   public final boolean usesExtension()
   {
      return symbolType == 10782;
   }

   public final int computeWidth() throws Exception
   {
      computeExtent(0, 1);
      return computeExtent(measureText(), 1);
   }
   
   public final int getTotalWidth() throws Exception
   {
      // Only a cached extent of exactly 0 reaches the recomputation that adds both border widths.
      if (cachedExtent != 0)
      {
         return measureOffset();
      }

      return computeWidth() + getLeftBorderWidth() + getRightBorder();
   }

   @Override
   public final int measureText() throws Exception
   {
      int result = 0;
      
      switch (getType())
      {
      // These four types map to zero-width or hair-space characters and are measured as zero
      // width.
      case 9752:
      case 9753:
      case 10783:
      case 10784:
         
         result = 0;
         break;
      
         // Types 10768 to 10770 are sized from dash glyphs rather than their own space characters.
         // For example, if an em dash measures 20 px, type 10770 gets 20 / 4 = 5 px.
         case 10768:
         {
            result = getFormatRef().getLayout().getStringWidthPx("\u2014");
            break;
         }
         case 10769:
         {
            result = getFormatRef().getLayout().getStringWidthPx("\u2013");
            break;
         }
         case 10770:
         {
            result = getFormatRef().getLayout().getStringWidthPx("\u2014") / 4;
            break;
         }
         
         // In a symbol font this depends on the document's layout compatibility: NBSP width when
         // it is on, otherwise the format width, halved for fonts that are not wide (12 becomes
         // 6). Outside symbol fonts a normal space is measured.
         case 9747:
         {
            if (getFormatRef().isSymbolFont())
            {
               boolean compatEnabled = getDocument().isLayoutCompat();
               boolean fontWide = getFormatRef().getLayout().isWide();

               if (compatEnabled)
               {
                  result = getFormatRef().getLayout().getStringWidthPx(ControlChars.CHAR_NBSP);
               }
               else
               {
                  result = getFormatRef().getWidth();
                  
                  if (!fontWide)
                  {
                     result /= 2;
                  }
               }
            }
            else
            {
               result = getFormatRef().getLayout().getStringWidthPx(ControlChars.CHAR_SPACE);
            }
            
            break;
         }
         
         default:
         {
            // Measures the run's own text, so a type missing from getText throws here.
            result = getFormatRef().getLayout().getStringWidthPx(getText());
            break;
         }
      }
      
      return result;
   }

   @Override
   public final String getText() throws Exception
   {
      switch (getType())
      {
         case 9238: return "-";
         case 9747: return ControlChars.CHAR_SPACE;
         case 11799: return "-";
         case 9752: return "\u200c";
         case 9753: return "\u200d";
         case 11284: return "\u2014";
         case 11285: return "\u2013";
         case 10768: return "\u2003";
         case 10769: return "\u2002";
         case 10770: return "\u2005";
         case 10782: return "\u3000";
         case 10783: return "\u200a";
         case 10784: return "\ufeff";
      }
      
      // Reached by any symbol type not listed above.
      throw new IllegalStateException("Invalid symbol type.");
   }

   @Override
   public final int getWeight()
   {
      return 1;
   }
}
