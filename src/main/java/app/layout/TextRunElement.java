package app.layout;

/**
 * An element drawn by one text run: its text and properties are the run's.
 */
public final class TextRunElement extends LayoutElement {
    public TextRun run;

    public TextRunElement(TextRun run) {
        this.run = run;
    }

    @Override
    public final String getText() {
        return this.run.getText();
    }

    @Override
    public final TextRun getRun() {
        return this.run;
    }

    @Override
    public final TextProperties2 getContext() {
        return this.run.getElement();
    }
}
