/*
 * A GoTo action whose body is the /D key followed by the destination's own serialization.
 */
package app.core;

import java.util.Objects;

public final class GoToAction extends PdfAction
{
    public Destination destination;

    public GoToAction(Destination destination)
    {
        // Rejecting null here lets writeActionBody call the destination without a check.
        Objects.requireNonNull(destination, "destination");
        this.destination = destination;
    }

    @Override
    public final void writeActionBody(PdfWriter writer) throws Exception
    {
        writer.writeRaw("/D ");
        destination.writeTo(writer);
    }

    @Override
    public final String getActionName()
    {
        return "GoTo";
    }
}
