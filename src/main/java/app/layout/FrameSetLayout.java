/*
 * Turns an HTML frameset element into a tree of PageProperties. layoutFrames reads the cols or
 * rows list, pairs each size with the next frame or frameset child, stores the size kind and
 * value, copies frame attributes, loads each frame's src through the resource loader and recurses
 * into nested framesets. layoutRoot starts from an empty root and hands the finished tree to the
 * sink.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.UnitConverter2;

public final class FrameSetLayout {
  /**
   * Index order matters: frame is 0 and frameset 1 for tag dispatch, and yes, no and auto are 2, 3
   * and 4 for the scrolling attribute.
   */
  public static final StringIndexMap FrameAttributes = new StringIndexMap("frame", "frameset", "yes", "no", "auto");
  
  public Document2 sink;
  
  public String baseUrl;
  
  public ResourceLoader2 urlResolver;
  
  public FrameSetLayout(Document2 sink, String baseUrl, ResourceLoader2 urlResolver) {
    this.sink = sink;
    this.baseUrl = baseUrl;
    this.urlResolver = urlResolver;
  }
  
  public final void layoutRoot(HtmlElement2 element) throws Exception {
    PageProperties pageProps = new PageProperties();
    layoutFrames(element, pageProps);
    this.sink.setBinderValue(pageProps);
  }
  
  public final void layoutFrames(HtmlElement2 element, PageProperties pageProps) throws Exception {
    String[] sizes = null;
    sizes = new String[0];
    // cols wins when both attributes are present, giving page offset 1; rows gives 0; with neither
    // the offset is left unset.
    String colsAttr = element.getAttributes().getOrDefault("cols", "");
    if (!Text2.equalsNullSafe(colsAttr, "")) {
      int frameType = 1;
      pageProps.setPageOffset(frameType);
      sizes = Text2.splitOnChar(colsAttr, ',');
    } else {
      String rowsAttr = element.getAttributes().getOrDefault("rows", "");
      if (!Text2.equalsNullSafe(rowsAttr, "")) {
        int frameType = 0;
        pageProps.setPageOffset(frameType);
        sizes = Text2.splitOnChar(rowsAttr, ',');
      } 
    } 
    // Without either list the element is treated as one size, so only its first frame or frameset
    // child is laid out.
    if (sizes.length == 0)
      sizes = new String[] { "*" }; 
    // i is shared across sizes, so each child is used once and other children are skipped: for
    // sizes "20%,*" and children text, frame, frame, the first size takes the second child and the
    // second size the third.
    int i = 0;
    for (String rawSize : sizes) {
      HtmlElement2 child = null;
      while (i < element.getChildNodes().getCount() && child == null) {
        HtmlElement2 elt = ComponentLocator.<HtmlElement2>castOrNull(element.getChildNodes().get2(i), HtmlElement2.class);
        if (elt != null && ("frame".equals(elt.getTagName()) || "frameset".equals(elt.getTagName())))
          child = elt; 
        i++;
      } 
      // Running out of children ends the method, so extra sizes are ignored; children beyond the
      // size list are ignored too.
      if (child == null)
        return; 
      PageProperties childProps = new PageProperties();
      pageProps.getCounter().add(childProps);
      String size = Text2.stripWhitespace(rawSize);
      DecorationKind cssValue = CssValueParser.parseValue(size);
      // Margin holds the size kind: 1 for a plain number or absolute length, 2 for a percentage, 3
      // for anything else or text that does not parse. The int cast drops fractions, so "33.7%"
      // stores 33.
      if (cssValue != null) {
        int px;
        switch (cssValue.getType()) {
          case 3:
            childProps.setMargin(1);
            px = (int)((NumberValue3)cssValue).getDoubleValue();
            childProps.setSpacing(px);
            break;
          case 4:
            childProps.setMargin(1);
            px = (int)((AbsoluteLength)cssValue).getDoubleValue();
            childProps.setSpacing(px);
            break;
          case 5:
            childProps.setMargin(2);
            px = (int)((PercentValue)cssValue).getDoubleValue();
            childProps.setSpacing(px);
            break;
          default:
            childProps.setMargin(3);
            break;
        } 
      } else {
        childProps.setMargin(3);
      } 
      switch (FrameAttributes.indexOf(child.getTagName())) {
        case 0:
          childProps.setTitle(child.getAttributes().getOrDefault("title", ""));
          childProps.setHeaderText(child.getAttributes().getOrDefault("name", ""));
          childProps.setWidth(child.getAttributes().getIntOrDefault("marginwidth", 0));
          childProps.setHeight(child.getAttributes().getIntOrDefault("marginheight", 0));
          // Only frameborder 1 sets a border, with level 1 and 4.5 converted by toTwentieths;
          // other values leave both unset.
          if (child.getAttributes().getIntOrDefault("frameborder", 0) == 1) {
            childProps.setLevel(1);
            childProps.setColumns(UnitConverter2.toTwentieths(4.5D));
          } 
          // Locked only when the noresize attribute's value is the text noresize.
          childProps.setLocked("noresize".equals(child.getAttributes().getOrDefault("noresize", "")));
          // yes gives start page 1, no gives 2 and auto gives 0; any other value leaves it
          // unchanged.
          switch (FrameAttributes.indexOf(child.getAttributes().getOrDefault("scrolling", ""))) {
            case 2:
              childProps.setStartPage(1);
              break;
            case 3:
              childProps.setStartPage(2);
              break;
            case 4:
              childProps.setStartPage(0);
              break;
          } 
          // With an empty src nothing is loaded and footer text stays unset.
          String srcAttr = child.getAttributes().getOrDefault("src", "");
          if (!Text2.equalsNullSafe(srcAttr, "")) {
            childProps.setFooterText(srcAttr);
            childProps.setData(this.urlResolver.loadBytes(this.baseUrl, srcAttr));
          } 
          continue;
        case 1:
          // The nested frameset fills its own PageProperties, already added to this frame's
          // counter.
          layoutFrames(child, childProps);
        default:
          continue;
      } 
    } 
  }
}
