package app.layout;

public final class PartTextAccessor implements TextSource {

    public FieldInstruction instruction;

    public PartTextAccessor(FieldInstruction subject) {
        instruction = subject;
    }

    @Override
    public final String getSecondArgument() {
        return instruction.getArgumentText(1, false);
    }

    @Override
    public final String getFirstArgument() {
        return instruction.getArgumentText(0, false);
    }

    @Override
    public final String getThirdArgument() {
        return instruction.getArgumentText(2, false);
    }

}
