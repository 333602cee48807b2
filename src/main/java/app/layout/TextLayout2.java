/*
 * Lays out an SVG text element into TextItem entries. Each child text node is measured with a
 * Layout built from its font properties and placed at the running cursor. tspan children recurse
 * through this same method and share the cursor and item list, while unsupported children are
 * reported. Each call pushes a graphics block, sets the clip path and transform on it, and pops it
 * at the end. After the children, items on the last line are shifted left by text-anchor, and the
 * list is cleared once a text element finishes.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;
import app.core.AffineTransform;
import app.core.Color2;
import app.core.ContentRenderer;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextItem;
import app.core.Layout;

/** 
 * Text layout engine for SVG text elements: measures text runs, follows
 * tspan children and shifts the items according to text-anchor.
 */
public final class TextLayout2{

    /**
     * layoutText looks names up in this map: indexes 0 to 2 select how a child is handled, and 6
     * and 7 are the middle and end anchors.
     */
    public static final StringIndexMap ELEMENT_MAP=new StringIndexMap("","tref","tspan","a","altGlyph","textPath","middle","end","start");
    /**
     * The pen position is shared across recursive calls, so a tspan without its own x or y
     * continues where the previous run ended.
     */
    public float cursorX;
    public float cursorY;
    public StyleContext4 styleContext;
    public ArrayList<TextItem> textItems=new ArrayList<TextItem>();

    public TextLayout2(StyleContext4 context){
        this.styleContext=context;
    }

    /** Lays out the given text element and its children. */
    public final void layoutText(SvgElement tocb) throws Exception{
        // Each call opens its own block, so the clip path and transform apply only within this
        // element until popBlock closes it.
        styleContext.pushBlock(true);
        String clipPathStr=tocb.getFillPaint().getReference("clip-path");
        PathNode path=(StringUtils.hasText(clipPathStr)?styleContext.findStyleLookup(clipPathStr):null);
        styleContext.currentBlock().setPath(path);
        AffineTransform transform=SvgParsing.readTransform(styleContext,tocb,null);
        if(transform!=null&&!transform.isIdentity()){
            styleContext.currentBlock().setTransform(transform);
        }
        float offset=0.0f;
        // With a transform, the cursor restarts at the origin, so x and y default to 0 instead of
        // to the end of the previous run.
        if(transform!=null){
            cursorX=cursorY=0.0f;
        }
        float x=SvgParsing.resolveFloatLength(styleContext,tocb,"x",cursorX);
        float y=SvgParsing.resolveFloatLength(styleContext,tocb,"y",cursorY);
        float dx=SvgParsing.resolveFloatLength(styleContext,tocb,"dx",0.0f);
        float dy=SvgParsing.resolveFloatLength(styleContext,tocb,"dy",0.0f);
        // Example: x of 10 and dx of 5 put the cursor at 15.
        cursorX=x+dx;
        cursorY=y+dy;
        for(Iterator<SvgElement> it=tocb.getChildren2().iterator();it.hasNext();){
            SvgElement child=it.next();
            switch(ELEMENT_MAP.indexOf(child.getName())){
                // Children whose name matches the map's first entry are handled as text runs.
                // Names mapping to 3 to 5, or to nothing in cases 0 to 2, fall through to the
                // unsupported report.
                case 0:
                    {
                        String text=Text2.stripWhitespace(child.getText());

                        // get font and size
                        double size=12.0F;
                        StyledRunKey fontSize=child.getFillPaint().findProperty("font-size");
                        if(fontSize!=null)
                        {
                          size=SvgParsing.resolveLength(styleContext, child, "font-size", 12.0);
                        }

                        app.core.FilterStream fontProvider = styleContext.getConfig();
                        String family = child.getFillPaint().getFontFamily("font-family");
                        // Style bits are 1 bold, 2 italic, 4 underline and 8 line-through; for
                        // example, bold italic underline gives 7.
                        int fontStyle = 0;
                        if (child.getFillPaint().isStringEqual("font-style", "italic"))
                          fontStyle |= 2;
                        if (child.getFillPaint().isStringEqual("font-weight", "bold"))
                          fontStyle |= 1;
                        StyledRunKey decAttrib = child.getFillPaint().findProperty("text-decoration");
                        if (decAttrib != null)
                        {
                          if (decAttrib.getStyle().containsValue(DecorationKind.underline))
                            fontStyle |= 4;
                          if (decAttrib.getStyle().containsValue(DecorationKind.lineThrough))
                            fontStyle |= 8;
                        }
                        Layout font = new Layout((float) size, fontStyle, fontProvider.resolveFont(family, fontStyle));

                        // get size
                        long encoder = font.getStringSize(text);
                        // The start position is packed before the cursor moves. The measured width
                        // sits as float bits in the low 32 bits of the packed size, and that width
                        // advances cursorX.
                        long location = PointPacker.packFloats(cursorX, cursorY);
                        cursorX += Float.intBitsToFloat((int) encoder);

                        // Get colors
                        Color2 fillPaint = Color2.DEFAULT_COLOR;
                        if (child.getFillPaint().findProperty("fill") != null)
                        {
                          String fillPaintStr = child.getFillPaint().findProperty("fill").getStyle().toCssString();
                          if (StringUtils.hasText(fillPaintStr) && !"none".equals(fillPaintStr))
                            fillPaint = StyleUtils.parseColor(fillPaintStr);
                        }
                        if (!fillPaint.isTransparent())
                        {
                          double fillOpacity = child.getFillPaint().getNumberValue("fill-opacity");
                          if (!MathUtil.isNaNValue(fillOpacity))
                          {
                            // A color that already has partial alpha keeps it. An opaque color
                            // takes fill-opacity instead, so 0.5 gives (int)127.5 = 127.
                            int alpha = fillPaint.alpha() != 255 ? fillPaint.alpha() : (int) (fillOpacity * 0xFF);
                            fillPaint = new Color2(alpha, fillPaint);
                          }
                        }

                        // add text info
                        TextItem textInfo = new TextItem(font, fillPaint, Color2.DEFAULT_OUTLINE, location, text, encoder, 0.0f);
                        styleContext.addItem(textInfo);
                        ListUtils.addAndGetIndex(textItems, textInfo);

                        continue;
                    }
                // tref children are skipped silently. tspan recurses with this same cursor and
                // item list.
                case 1:
                    continue;
                case 2:
                    layoutText(child);
                    continue;
            }

            // report not supported errors
            styleContext.report(1, Text2.format("'{0}' element is not supported.", child.getName()));
        }

        // Shift the laid out items by text-anchor, except for tref and for text
        // whose leading tspan children include a positioned one.
        boolean centerFlag=false;

        tocb.getParentElement();
        // Alignment needs a parent element, so a parentless root is never shifted.
        boolean shouldAlign=(tocb.getParentElement()!=null&&!"tref".equals(tocb.getName()));
        if(shouldAlign&&"text".equals(tocb.getName())){
            boolean positioned=false;
            for(Iterator<SvgElement> it=tocb.getChildren2().iterator();it.hasNext();){
                SvgElement child=it.next();
                if(!"tspan".equals(child.getName())){
                    break;
                }
                if(child.hasPosition()){
                    positioned=true;
                    break;
                }
            }
            shouldAlign=!positioned;
        }
        if(shouldAlign)
        {
          // get type of align text
          String textAnchorStr = tocb.getFillPaint().getStringValue("text-anchor");
          if (!Text2.isNullOrEmpty(textAnchorStr))
          {
            // get path width and set offsets
            float width = 0.0f;
            // check if we lie in x-direction
            GraphicsState6 graphicsState = styleContext.currentBlock();
            // The decomposed angle angles[3] decides how width is measured. At 90 or 270 degrees
            // the text runs vertically, so the height of the bounds is used. At angles other than
            // 0, 180 and 360, the bounds are measured on a copied state with the rotation undone,
            // which leaves the live block unchanged.
            if (styleContext.currentBlock().getTransform() != null)
            {
              float[] angles = graphicsState.getTransform().decompose();
              if (angles != null)
              {
                // get main coord system orientation
                float ang = angles[3];
                float absAng = Math.abs(ang);

                if (MathUtil.approxEquals(90.0f, absAng) || MathUtil.approxEquals(270.0f, absAng))
                {
                  centerFlag = true;
                }
                else if (!MathUtil.isZero(absAng) &&
                    !MathUtil.approxEquals(180.0f, absAng) &&
                    !MathUtil.approxEquals(360.0f, absAng))
                {
                  // measure on a copy with the rotation reverted
                  graphicsState = (GraphicsState6) styleContext.currentBlock().copy();
                  graphicsState.getTransform().rotate(-ang);
                }
              }
            }

            ContentRenderer test = new ContentRenderer();
            // The bounds come from rendering the chosen graphics state with a new ContentRenderer.
            Rect2 rect = test.renderContent(graphicsState);

            // set correct width
            if (centerFlag)
              width = rect.getHeight();
            else
              width = rect.getWidth();

            // get the offset
            switch (ELEMENT_MAP.indexOf(textAnchorStr))
            {
              // Example: a width of 40 with middle gives an offset of 20. start or any other
              // anchor leaves the offset at 0, so nothing moves.
              case 6://, "middle"
                offset = width / 2.0f;
                break;
              case 7://, "end"
                offset = width;
                break;
            }

            if (!MathUtil.isZero(offset))
            {
              // we should get the last line and align it
              if (textItems.size() != 0)
              {
                // set first position
                float yStart = PointPacker.unpackY(textItems.get(textItems.size() - 1).getPosition());

                // from the last element to the start
                for (int i = textItems.size() - 1; i >= 0; --i)
                {
                  // Only items whose y approximately equals the last item's y are moved, so
                  // earlier lines keep their place. For example, with an offset of 20, an item at
                  // x 100 moves to 80.
                  TextItem info = textItems.get(i);

                  // if we are on the same line
                  if (MathUtil.approxEquals(PointPacker.unpackY(info.getPosition()), yStart))
                  {
                    info.setPosition(PointPacker.packFloats(Float.intBitsToFloat((int) info.getPosition()) - offset, PointPacker.unpackY(info.getPosition())));
                  }
                }
              }

              // The cursor moves back by the same amount, so later runs follow the shifted line.
              cursorX -= offset;
            }
          }
        }

        // complete the block
        styleContext.popBlock();

        // Only a text element clears the list. Nested tspan calls leave their items in place for
        // the enclosing text element's alignment.
        if ("text".equals(tocb.getName()))
          textItems.clear();
    }

}
