/*
 * Static helpers that each write one element named by the caller, together with its coordinates:
 * cx and cy or x and y as integer attributes, or dx, dy and dz as doubles. Each helper closes the
 * element once its attributes are written.
 */
package app.layout;

/**
 * Writes coordinate elements with their attributes.
 */
public final class PointWriter {
    public static void writeCenter(String elementName, int x, int y, AttributeWriter output) {
        // Attributes are written between writeLabeled and endElement, so they belong to the
        // element just opened.
        output.writeLabeled(elementName);
        output.writeIntAttribute("cx", x);
        output.writeIntAttribute("cy", y);
        output.endElement();
    }

    public static void writeOffset(String elementName, double dx, double dy, double dz, AttributeWriter output) {
        output.writeLabeled(elementName);
        output.writeDoubleValue("dx", dx);
        output.writeDoubleValue("dy", dy);
        output.writeDoubleValue("dz", dz);
        output.endElement();
    }

    public static void writePoint(String elementName, int x, int y, AttributeWriter output) {
        output.writeLabeled(elementName);
        output.writeIntAttribute("x", x);
        output.writeIntAttribute("y", y);
        output.endElement();
    }
}
