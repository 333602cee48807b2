/*
 * Holds three integer sizes, an enabled flag and extra properties; toModel copies them into a new
 * GraphicsState3, where top becomes width, bottom height, left depth and enabled visibility, and
 * each property entry goes into the model's items.
 */
package app.layout;

import app.core.GraphicsState3;
import app.core.SortedArrayMap;
import java.util.Map;

public class TableBorderSpec {
    public int top;
    public int bottom;
    public int left;
    public CounterMap properties;
    public boolean dirty;
    public boolean enabled;

    public TableBorderSpec() {
        super();
        this.properties = new CounterMap();
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public final GraphicsState3 toModel() {
        GraphicsState3 model = new GraphicsState3();
        model.setWidth(this.top);
        model.setHeight(this.bottom);
        model.setDepth(this.left);
        model.setVisible(this.enabled);
        for (Map.Entry entry : this.properties) {
            ((SortedArrayMap) model.getItems()).put(entry.getKey(), entry.getValue());
        }

        return model;
    }
}
