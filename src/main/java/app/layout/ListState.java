/*
 * Holds nine string slots, a one-way flag that setFlag turns on and nothing here turns off, and a
 * ListInstance set through setFont.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public class ListState extends ShapeNode4 {

    public ArrayList<String> items = new ArrayList<>();
    public boolean flag = false;
    public app.layout.ListInstance font;

    public ListState() {
        // Fills the list with nine null entries, so indexes 0 to 8 are valid from construction.
        for (int i = 0; i < 9; i++) {
            ListUtils.addAndGetIndex(items, null);
        }
    }

    public final app.layout.ListInstance getFont() {
        return font;
    }

    public final void setFont(app.layout.ListInstance font) {
        this.font = font;
    }

    public final void setFlag() {
        this.flag = true;
    }

    public final boolean isFlag() {
        return flag;
    }

    public final ArrayList<String> getItems() {
        return items;
    }
}
