/*
 * Exposes three arguments of a field instruction as text: primary is argument 1, secondary
 * argument 0 and tertiary argument 2, each read with a false flag.
 */
package app.layout;

public final class PartTextAccessor implements TextSource {

    public FieldInstruction instruction;

    public PartTextAccessor(FieldInstruction subject) {
        instruction = subject;
    }

    @Override
    public final String getPrimary() {
        return instruction.getArgumentText(1, false);
    }

    @Override
    public final String getSecondary() {
        return instruction.getArgumentText(0, false);
    }

    @Override
    public final String getTertiary() {
        return instruction.getArgumentText(2, false);
    }

}
