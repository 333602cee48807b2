/*
 * Writes a labeled element with one a:gd child for each style that is not enabled, using the
 * style's name as "name" and its link's name as "fmla", then closes the element.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;

public final class GradientListWriter {
    public static void writeGradientList(ArrayList<Style3> arrayList, DocumentPartWriter documentPartWriter, String str) {
        documentPartWriter.writeLabeled(str);
        Iterator<Style3> it = arrayList.iterator();
        while (it.hasNext()) {
            Style3 next = it.next();
            if (!next.isEnabled()) {
                documentPartWriter.writeElementIfAttributes("a:gd", "name", next.getName(), "fmla", next.getLink().getName());
            }
        }
        documentPartWriter.endElement();
    }
}
