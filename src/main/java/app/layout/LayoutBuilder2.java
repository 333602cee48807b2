/*
 * Turns a LayoutContext3's drawing commands into a PathNode. collect groups the commands into
 * Path2 children, drawn through a ClockSource sized to the context's width and height. layout then
 * adds a stroke shape and a fill style. Fill mode 4 means no fill: buildInto then adds nothing,
 * and layout returns null unless the context strokes.
 */
package app.layout;

import app.core.GraphicsObject;
import app.core.Path2;
import app.core.PathNode;
import java.util.Iterator;

public final class LayoutBuilder2
{
  public LayoutContext3 source;

  public static PathNode build(LayoutContext3 src, ClockSource eck) throws Exception
  {
    LayoutBuilder2 builder = new LayoutBuilder2(src);
    return builder.layout(eck);
  }

  public static void buildInto(LayoutContext3 src, PathNode parent, ClockSource eck)
  {
    LayoutBuilder2 builder = new LayoutBuilder2(src);
    if (builder.source.getFillMode() != 4)
    {
      builder.collect(eck, parent);
    }
  }

  public LayoutBuilder2(LayoutContext3 src)
  {
    this.source = src;
  }

  /**
   * Paths that received no children are dropped.
   */
  public static void addIfNonEmpty(PathNode root, Path2 p)
  {
    if (p.childCount() > 0)
    {
      root.addChild(p);
    }
  }

  public PathNode layout(ClockSource eck) throws Exception
  {
    if (!this.source.isStroke() && this.source.getFillMode() == 4)
    {
      return null;
    }
    try
    {
      PathNode root = new PathNode();
      this.collect(eck, root);
      if (this.source.isStroke())
      {
        root.setShape(eck.openStream());
      }
      GraphicsObject style;
      if (this.source.getFillMode() == 4)
      {
        style = null;
      }
      else
      {
        // Modes 0 and 1 shade by 0.4 and 0.6, and modes 2 and 3 tint by 0.6 and 0.8. Mode 5 gives
        // a null effect. Other values throw, and the catch below turns that into a null result.
        ColorEffect effect = switch (this.source.getFillMode())
        {
          case 0 -> new ShadeFilter(0.4);
          case 1 -> new ShadeFilter(0.6);
          case 2 -> new TintFilter(0.6);
          case 3 -> new TintFilter(0.8);
          case 4, 5 -> null;
          default -> throw new IllegalArgumentException();
        };
        style = eck.createSession(effect, root);
      }
      root.setStyle(style);
      // An empty fill style is dropped only when a stroke shape exists; without a shape the empty
      // style stays, so the root is still returned.
      if (root.getShape() != null && root.getStyle() != null && root.getStyle().isEmpty())
      {
        root.setStyle(null);
      }
      // With neither shape nor style there is nothing to draw, so null stands for no output.
      if (root.getShape() == null && root.getStyle() == null)
      {
        return null;
      }
      return root;
    }
    catch (Exception e)
    {
      e.getMessage();
      return null;
    }
  }

  // Groups the commands into paths; a closing command, or a move after drawn content, ends the current path.
  public void collect(ClockSource eck, PathNode root)
  {
    eck.setRange(this.source.getWidth(), this.source.getHeight());
    Iterator<ContentWriter2> iterator = this.source.getCommands().iterator();
    Path2 current = null;
    while (iterator.hasNext())
    {
      ContentWriter2 ch = iterator.next();
      if (current == null)
      {
        current = new Path2();
      }
      ch.write(eck, current);
      boolean next = ch instanceof ClosePathSegment;
      if (ch instanceof MoveToCommand && current.childCount() > 0)
      {
        next = true;
      }
      if (next)
      {
        LayoutBuilder2.addIfNonEmpty(root, current);
        current = null;
      }
    }
    if (current != null)
    {
      LayoutBuilder2.addIfNonEmpty(root, current);
    }
  }
}
