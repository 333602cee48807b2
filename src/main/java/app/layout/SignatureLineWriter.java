/*
 * Collects signature line properties by numeric id and writes them as one o:signatureline element.
 * setProperty stores text for ids 1921 to 1928 and flags for ids 1980 to 1983. write sends string
 * fields through writeNonEmptyAttribute and flags through writeOnOffAttribute, in a fixed order.
 */
package app.layout;

public final class SignatureLineWriter {
    /**
     * Counts setProperty calls, not distinct properties: repeated ids and unknown ids are counted
     * too, so one unknown id is enough to make write produce the element.
     */
    public int propertyCount = 0;
    public AttributeWriter writer;
    public String identifier;
    public String providerId;
    public String suggestedSigner;
    public String suggestedSigner2;
    public String suggestedSignerEmail;
    public String signingInstructions;
    public String addLxml;
    public String providerUrl;
    public boolean showSignDate;
    public boolean allowComments;
    public boolean isSignatureLine;
    public boolean signingInstructionsSet;

    public SignatureLineWriter(AttributeWriter attributeWriter) {
        this.writer = attributeWriter;
    }

    public final void write() {
        // Nothing is written until setProperty has been called at least once.
        if (this.propertyCount != 0) {
            // The attribute order is fixed here and does not depend on the order in which
            // properties were set.
            this.writer.writeLabeled("o:signatureline");
            this.writer.writeNonEmptyAttribute("o:addlxml", this.addLxml);
            this.writer.writeOnOffAttribute("allowcomments", this.allowComments);
            this.writer.writeNonEmptyAttribute("id", this.identifier);
            this.writer.writeOnOffAttribute("issignatureline", this.isSignatureLine);
            this.writer.writeNonEmptyAttribute("provid", this.providerId);
            this.writer.writeOnOffAttribute("showsigndate", this.showSignDate);
            this.writer.writeNonEmptyAttribute("o:signinginstructions", this.signingInstructions);
            this.writer.writeOnOffAttribute("signinginstructionsset", this.signingInstructionsSet);
            this.writer.writeNonEmptyAttribute("o:sigprovurl", this.providerUrl);
            this.writer.writeNonEmptyAttribute("o:suggestedsigner", this.suggestedSigner);
            this.writer.writeNonEmptyAttribute("o:suggestedsigner2", this.suggestedSigner2);
            this.writer.writeNonEmptyAttribute("o:suggestedsigneremail", this.suggestedSignerEmail);
            this.writer.endElement();
        }
    }

    /**
     * obj is cast according to the id, so a value of the wrong type throws ClassCastException. A
     * null for a flag id throws on unboxing, while a null text value is stored as is.
     */
    public final void setProperty(int i, Object obj) {
        this.propertyCount++;
        switch (i) {
            case 1921:
                this.identifier = (String) obj;
                return;
            case 1922:
                this.providerId = (String) obj;
                return;
            case 1923:
                this.suggestedSigner = (String) obj;
                return;
            case 1924:
                this.suggestedSigner2 = (String) obj;
                return;
            case 1925:
                this.suggestedSignerEmail = (String) obj;
                return;
            case 1926:
                this.signingInstructions = (String) obj;
                return;
            case 1927:
                this.addLxml = (String) obj;
                return;
            case 1928:
                this.providerUrl = (String) obj;
                return;
            default:
                // The inner switch covers the flag ids; ids outside both ranges change nothing
                // except the count.
                switch (i) {
                    case 1980:
                        this.showSignDate = ((Boolean) obj).booleanValue();
                        return;
                    case 1981:
                        this.allowComments = ((Boolean) obj).booleanValue();
                        return;
                    case 1982:
                        this.signingInstructionsSet = ((Boolean) obj).booleanValue();
                        return;
                    case 1983:
                        this.isSignatureLine = ((Boolean) obj).booleanValue();
                        return;
                    default:
                        return;
                }
        }
    }
}
