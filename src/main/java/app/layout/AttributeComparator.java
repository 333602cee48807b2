package app.layout;

import java.util.Comparator;

/**
 * Orders the attributes of an element for writing by XmlAttribute.compareOrder, so the output
 * does not depend on the order the source gave them in.
 */
public final class AttributeComparator implements Comparator<XmlAttribute> {
    @Override
    public final int compare(XmlAttribute first, XmlAttribute second) {
        return first.compareOrder(second);
    }
}
