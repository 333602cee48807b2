/*
 * Lays out graphics states side by side along x: each advance places a state at the running offset
 * and then moves the offset on by a width taken from the packed bits.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.FloatBits;
import app.core.GraphicsState6;

public final class MeasureState
{
  public float offset;
  public long maxBits = 0;
  public GraphicsState6 builder = new GraphicsState6();
  
  public final long getMaxBits()
  {
    return maxBits;
  }
  
  public final void advance(GraphicsState6 state, long bits)
  {
    state.setTransform(new AffineTransform());
    state.getTransform().translate(offset, 0.0F);
    builder.add(state);
    // The int cast keeps the low 32 bits as the width; maxBits then packs the new offset with the
    // largest high float seen so far.
    offset += Float.intBitsToFloat((int)bits);
    float f1 = Math.max(FloatBits.unpackHighFloat(maxBits), FloatBits.unpackHighFloat(bits));
    maxBits = FloatBits.packFloats(offset, f1);
  }
  
  public final GraphicsState6 getBuilder()
  {
    return builder;
  }
}
