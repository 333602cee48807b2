/*
 * Collects VML lock attributes through setLockAttribute and writes them as one o:lock element.
 * changeCount counts each recorded setting, and writeLock writes nothing while it is zero.
 * writeNonEmptyAttribute leaves out any attribute whose value is empty.
 */
package app.layout;

public final class VmlLockProperties
{
  public int changeCount;
  public String aspectRatio;
  public String vertices;
  public String text;
  public String shapeType;
  public AttributeWriter writer;
  
  public VmlLockProperties(AttributeWriter writer)
  {
    this.writer = writer;
  }
  
  public final void writeLock()
  {
    if (changeCount <= 0)
    {
      return;
    }
    
    writer.writeLabeled("o:lock");
    writer.writeNonEmptyAttribute("v:ext", "edit");
    writer.writeNonEmptyAttribute("aspectratio", aspectRatio);
    writer.writeNonEmptyAttribute("verticies", vertices);
    writer.writeNonEmptyAttribute("text", text);
    writer.writeNonEmptyAttribute("shapetype", shapeType);
    writer.endElement();
  }
  
  /*
   * Aspect ratio is always recorded; the other locks only when set to true.
   */
  public final void setLockAttribute(int key, Object value)
  {
    switch (key)
    {
    case 120:
      aspectRatio = CssUtil.formatBooleanObject(value);
      changeCount++;
      break;
    case 124:
      // The cast requires a Boolean for these keys, and false leaves both the field and the count
      // unchanged. A repeated key overwrites the field but is counted again.
      if ((Boolean) value)
      {
        vertices = CssUtil.formatOptionalBoolean(value, false);
        changeCount++;
      }
      break;
    case 125:
      if ((Boolean) value)
      {
        text = CssUtil.formatOptionalBoolean(value, false);
        changeCount++;
      }
      break;
    case 828:
      if ((Boolean) value)
      {
        shapeType = CssUtil.formatOptionalBoolean(value, false);
        changeCount++;
      }
      break;
    default:
      break;
    }
  }
}
