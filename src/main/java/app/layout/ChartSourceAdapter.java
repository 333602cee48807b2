/*
 * Adapts a DrawingElement to the NodeValue interface. Most queries forward to the element (label,
 * description, aspect lock, wrap text, attribute mode), and the rest return constants. The
 * element's width and height are packed into one long, cachedValue, when the adapter is built.
 * getNumber reads the low 32 bits as a float and getDoubleValue reads the high float. Each calls
 * releaseValue before reading.
 */
package app.layout;

import app.core.FloatBits;

public final class ChartSourceAdapter extends NodeValue {

  public DrawingElement source;
  
  public ChartSourceAdapter(DrawingElement source) {
    this.source = source;
    // Both dimensions are narrowed to float before packing, so each half carries only float
    // precision.
    this.cachedValue = FloatBits.packFloats((float)source.getWidth(), (float)source.getHeight());
  }
  
  @Override
  public final String getName() {
    return this.source.getLabel();
  }
  
  @Override
  public final double getDoubleValue() {
    // Refreshed before unpacking (releaseValue, while the owner has a parent), so the pair is
    // recomputed rather than taken from construction time.
    this.releaseValue();
    return FloatBits.unpackHighFloat(this.cachedValue);
  }
  
  @Override
  public final boolean isEmpty() {
    return this.source.isAspectLocked();
  }
  
  @Override
  public final Node5 getNode() {
    return this.source;
  }

  @Override
  public final double getNumber() {
    this.releaseValue();
    // The int cast keeps the low 32 bits of the packed pair, and those bits are reinterpreted as a
    // float.
    return (double)Float.intBitsToFloat((int)this.cachedValue);
  }
  
  @Override
  public final boolean isTransparent() {
    return this.source.isWrapText();
  }
  
  @Override
  public final boolean isComposite() throws Exception {
    return NodeValue.isStringNode(this.source);
  }
  
  @Override
  public final boolean isVisible() {
    return false;
  }

  @Override
  public final boolean isFlagged() {
    // True only while the element's attributes report mode 0.
    return this.source.getAttributes().getCurrentMode() == 0;
  }

  @Override
  public final boolean isRoot() {
    return false;
  }

  @Override
  public final void setOwner(LayoutNode5 value) {
    this.owner = value;
  }

  @Override
  public final String getKind() {
    return this.source.getDescription();
  }

  @Override
  public final boolean isReference() {
    return true;
  }
}
