/*
 * Wraps a table cell's content in one div. run finds the nearest th or td above node, moves all of
 * that cell's children into a new inline-block div with visible overflow and a height and width of
 * 100, and makes the div the cell's only child. accepts treats two wrappers as matching when they
 * resolve to the same cell.
 */
package app.layout;

import app.core.ComponentLocator;

public class CellContentWrapper extends Condition
{
    public XmlElement2 node;

    public CellContentWrapper(XmlElement2 node)
    {
        this.node = node;
    }

    @Override
    public final void run()
    {
        XmlElement2 cell = findCellNode();
        XmlElement2 wrapper = new XmlElement2("div");
        StyleBuilder3 style = new StyleBuilder3();
        style.addHex("display", "inline-block");
        style.addHex("overflow", "visible");
        style.addNumber("height", 100.0D);
        style.addNumber("width", 100.0D);
        // A height declared on the cell's structure replaces the default height; its first style
        // value is normalized and then read as an AbsoluteLength.
        StyledRunKey heightProperty = cell.getContent().getStructure().findProperty("height");
        if (heightProperty != null)
        {
            heightProperty.getStyle().computeFlags();
            heightProperty.getStyle().first().normalize();
            AbsoluteLength length = (AbsoluteLength) heightProperty.getStyle().first();
            style.addLength("height", length.getDoubleValue(), length.getUnit());
        }
        wrapper.getAttributes().addIfAbsent(new StyleAttribute(style.build()));
        // Child 0 is always removed before it is added, so the children keep their order inside
        // the wrapper.
        while (cell.getChildren3().getCount() != 0)
        {
            TreeNode2 child = cell.getChildren3().getAt(0);
            cell.getChildren3().removeItem(child);
            wrapper.getChildren3().addItem(child);
        }
        cell.getChildren3().addItem(wrapper);
    }

    @Override
    public final boolean accepts(Condition other)
    {
        CellContentWrapper otherWrapper = ComponentLocator.findComponent(other, CellContentWrapper.class);
        return otherWrapper != null && findCellNode() == otherWrapper.findCellNode();
    }

    public final XmlElement2 findCellNode()
    {
        // The search starts at the parent, so node itself never counts; null means there is no th
        // or td ancestor.
        XmlElement2 current = (XmlElement2) node.getParent();

        XmlElement2 cell;
        for (cell = null; current != null && cell == null; current = (XmlElement2) current.getParent())
        {
            if ("th".equals(current.getTagName()) || "td".equals(current.getTagName()))
            {
                cell = current;
            }
        }

        return cell;
    }
}
