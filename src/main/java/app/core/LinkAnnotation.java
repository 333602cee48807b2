/*
 * Builds a PDF link annotation dictionary that points either at a named destination or at an
 * action on a target string. The constructor picks the kind: a non-named target gets a
 * LaunchAction when the owner is embedded, otherwise a UriAction. resolve looks up the named
 * destination and then writes; write emits the type entries, optional flags and border, the
 * rectangle, then /Dest or /A, and /StructParent when set.
 */
package app.core;

/**
 * Represents a link annotation on a PDF page.
 */
public final class LinkAnnotation extends FormElement implements Linkable2
{
    public boolean namedDest;
    public Rect2 rect;
    public String target;
    public PdfAction action;
    public Destination destination;
    public int structParent;

    /**
     * isNamedDestination decides which of action or destination write uses; action stays null for
     * named destinations.
     */
    public LinkAnnotation(FormFieldContext document, Rect2 rect, String target, boolean isNamedDestination)
    {
        super(document);

        this.rect = Rect2.EMPTY;
        // -1 means no structure parent. writeTo writes /StructParent only for values of zero
        // or above.
        this.structParent = -1;

        this.rect = rect;
        this.target = target;
        this.namedDest = isNamedDestination;

        // Create the appropriate action.
        if (!isNamedDestination)
        {
            if (document.getOwner().getEmbedded())
                action = new LaunchAction(target, document.getOwner().getLinearized());
            else
                action = new UriAction(target, document.getOwner().getLinearized());
        }
    }

    @Override
    public final void resolve(Processor processor, StringKeyMap<Destination> namedDestinations) throws Exception
    {
        if (this.namedDest)
        {
            // Tries the bare name first, then with a '#' prefix, so target "intro" matches a key
            // stored as "intro" or "#intro".
            this.destination = namedDestinations.get(target);
            if (this.destination == null)
                this.destination = namedDestinations.get("#" + target);
        }
        // Writing follows the lookup directly, so the destination is settled before output.
        write(processor);
    }

    @Override
    public final void write(PdfWriter writer) throws Exception
    {
        writer.beginDictionary();
        writer.writeKeyValue("/Type", "/Annot");
        writer.writeKeyValue("/Subtype", "/Link");

        // Write the annotation flags if enabled.
        if (this.getDocument().isEnabled())
            writer.writeIntKeyValue("/F", 4);

        // The rectangle is written whether or not it was set to a real area.
        writer.writeRectangle("/Rect", this.rect);

        // Disable border if requested.
        if (!this.getDocument().getOwner().getOutlines())
            writer.writeKeyValue("/BS", "<</Type/Border/S/S/W 0>>");

        // Write the action in the proper format.
        if (this.namedDest)
        {
            // An unresolved named destination writes no /Dest key at all, leaving the link without
            // a target instead of failing.
            if (this.destination != null)
            {
                writer.writeRaw("/Dest");
                destination.writeTo(writer);
            }
        }
        else
        {
            writer.writeRaw("/A");
            // Depends on action having been set, which the constructor does only for non-named
            // targets.
            this.action.writeAction(writer);
        }

        // With the default of -1 no key is written; after setStructParent(0) the output holds
        // "/StructParent 0".
        if (this.structParent >= 0)
            writer.writeIntKeyValue("/StructParent", this.structParent);

        writer.endDictionary();
    }

    public final int getStructParent()
    {
        return structParent;
    }

    public final void setStructParent(int value)
    {
        this.structParent = value;
    }
}
