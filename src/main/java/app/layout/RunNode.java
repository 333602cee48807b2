package app.layout;

public class RunNode extends ConditionalNode {
    public Worksheet owner;
    public int kind;
    public RunNode partner;
    public int counter;

    public RunNode(Worksheet owner) {
        this.owner = owner;
    }

    public final void setKind(int typeId) {
        this.kind = typeId;
    }

    @Override
    public final int getRowSpan() {
        return kind;
    }

    @Override
    public final int getWeight() {
        return 0;
    }

    /**
     * sdt types 4 and 5 give 2, 13 gives 1, and 11 and 12 give 0. Every other type gives 255,
     * which isValid treats as invalid.
     */
    public final int getCategory() {
        int sdtType;
        sdtType = owner.getSdtType();
        switch (sdtType) {
        case 5:
        case 4:
            return 2;
        case 13:
            return 1;
        default:
            switch (sdtType) {
            case 11:
            case 12:
                return 0;
            default:
                return 255;
            }
        }
    }

    public final Worksheet getOwner3() {
        return owner;
    }

    /**
     * The settings of the run's form field (its type handler); like checkCondition, this needs
     * the handler to be a BorderProps.
     */
    public final BorderProps getAnnotation() {
        return (BorderProps) owner.getTypeHandler();
    }

    public final boolean isValid() throws Exception {
        return getCategory() != 255;
    }

    @Override
    public final Span2 getOtherSpan() {
        return partner;
    }

    @Override
    public final boolean checkCondition() throws Exception {
        // The cast needs the handler to be a BorderProps, or a ClassCastException is thrown.
        return getCategory() == 1
            && ((BorderProps)owner.getTypeHandler()).isEnabled();
    }

    @Override
    public final boolean isHidden() {
        return true;
    }

    @Override
    public final void onLinked(Span2 partner) {
        this.partner = (RunNode)partner;
    }

    /**
     * The copy keeps the owner and kind but not the partner or counter.
     */
    @Override
    public final Span2 createCopy() throws Exception {
        RunNode clone = new RunNode(owner);
        clone.kind = kind;
        copyStyleTo(clone);
        return clone;
    }

    /**
     * Needs partner set by onLinked. Kind 3 is done when the counter reaches the partner's, and
     * kind 2 only when it exceeds it. A done step bumps the partner, otherwise this counter. Kinds
     * 2 and 3 with counters 2 and 2 give kind 3 done, and the partner moves to 3.
     */
    public final boolean advance() {
        int match = kind;
        boolean done = false;
        if (match == 3 && counter >= partner.counter)
            done = true;
        else if (match == 2 && counter > partner.counter)
            done = true;
        if (done) {
            partner.counter++;
        } else {
            counter++;
        }
        return done;
    }

}
