package app.core;

/**
 * Mutable holder for line settings. scale3 starts at 10; thickness, indices and count start at 0.
 */
public class LineStyle extends ScaledState {
     public float thickness;
     public int startIndex = 0;
     public int endIndex = 0;
     public int count = 0;
     public float scale3 = 10.0f;
     public PathNode state;
     public boolean enabled;

     public LineStyle(PathNode state, boolean enabled) {
          this.state = state;
          this.enabled = enabled;
     }

     public final float getScale3() {
          return this.scale3;
     }

     public final int getCount() {
          return this.count;
     }

     public final int getEndIndex() {
          return this.endIndex;
     }

     public final int getStartIndex() {
          return this.startIndex;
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

     public final void setCount(int count) {
          this.count = count;
     }

     public final void setEndIndex(int endIndex) {
          this.endIndex = endIndex;
     }

     public final void setStartIndex(int startIndex) {
          this.startIndex = startIndex;
     }

     /**
      * Sets the value that getScale3 returns.
      */
     public final void setScale2(float scale) {
          this.scale3 = scale;
     }

     public final void setThickness(float thickness) {
          this.thickness = thickness;
     }

}
