/*
 * Contract for reading and replacing a shape's layout parts: style maps, shading, layout and
 * border definitions, position, spacing and string-keyed object state, plus an index and a
 * settable mode.
 */
package app.layout;

import app.core.StringKeyMap;

public interface ShapeLayoutSource {
    StyleSet2 getStyle6();
    void setMode(int rule6);
    ShapeDef getShading();
    int getIndex();
    void setLayout(StyleProps layout3);
    void setBorderStyle(ShapeDef layout2);
    void setItems(StringKeyMap<ObjectState> items);
    void setPosition(PositionedBox position3);
    StyleProps getLayout3();
    ElementMap2 getStyle();
    StringKeyMap<ObjectState> getItems();
    void setSpacing(ShapeFormat spacing3);
    PositionedBox getPosition();
    ShapeFormat getSpacing3();
    void setStyle(ElementMap2 styles3);
}
