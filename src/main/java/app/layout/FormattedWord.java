/*
 * Subtitle line that renders through the listener's onGroup and is transparent only when its text
 * exceeds one character and the base class agrees.
 */
package app.layout;

public final class FormattedWord extends SubtitleLine {
    @Override
    public final void render(Listener renderer) throws Exception {
        renderer.onGroup(this);
    }

    @Override
    public final boolean isTransparent() throws Exception {
        return (this.getText().length() > 1 && super.isTransparent());
    }

    public FormattedWord(Parent parent) {
        super(parent);
    }

    public FormattedWord(Parent parent, String text) {
        super(parent, text);
    }
}
