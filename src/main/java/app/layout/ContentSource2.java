/*
 * Declares paired getters and setters for a style set, a spacing element and a drawing-shape
 * layout.
 */
package app.layout;

public interface ContentSource2 {
  StyleSet2 getStyle6();

  void setSpacing(Element2 spacing);

  DrawingShape2 getLayout();

  Element2 getSpacing();

  void setStyle(StyleSet2 style);

  void setLayout(DrawingShape2 layout);
}
