/*
 * Holds stroke settings for one path node as plain fields with getters and setters. The setters
 * store values as given, without checking ranges. thickness has no initializer, so it stays 0
 * until setThickness is called.
 */
package app.core;

/**
 * Mutable holder for line settings. miterLimit starts at 10; thickness, caps and join start at 0.
 */
public class LineStyle extends ScaledState {
     public float thickness;
     public int startCap = 0;
     public int endCap = 0;
     public int lineJoin = 0;
     public float miterLimit = 10.0f;
     /**
      * The node this style belongs to. It is set only by the constructor and returned by getState.
      */
     public PathNode state;
     /**
      * Fixed at construction, because there is no setter.
      */
     public boolean enabled;

     /**
      * Sets only the node and the flag; all style fields keep their defaults.
      */
     public LineStyle(PathNode state, boolean enabled) {
          this.state = state;
          this.enabled = enabled;
     }

     public final float getMiterLimit() {
          return this.miterLimit;
     }

     public final int getLineJoin() {
          return this.lineJoin;
     }

     public final int getEndCap() {
          return this.endCap;
     }

     public final int getStartCap() {
          return this.startCap;
     }

     public final boolean isEnabled() {
          return this.enabled;
     }

     public final float getThickness() {
          return this.thickness;
     }

     public final PathNode getState() {
          return this.state;
     }

     public final void setLineJoin(int lineJoin) {
          this.lineJoin = lineJoin;
     }

     public final void setEndCap(int endCap) {
          this.endCap = endCap;
     }

     public final void setStartCap(int startCap) {
          this.startCap = startCap;
     }

     /**
      * Sets the value that getMiterLimit returns.
      */
     public final void setMiterLimit(float miterLimit) {
          this.miterLimit = miterLimit;
     }

     public final void setThickness(float thickness) {
          this.thickness = thickness;
     }

}
