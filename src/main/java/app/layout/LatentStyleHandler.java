/*
 * Handles the control words of a latent-style table while a document's style information is
 * parsed. beforeItem looks up each control word in KEYWORDS. The first six words set the shared
 * latent-style defaults, and the other five set per-entry fields on this handler. For groups of
 * type 117, resolveChild keeps this handler in charge, and prepare resets the fields from the
 * shared defaults. afterItem then reads the entry's name, adds a StyleDescriptor built from the
 * fields when the name resolves, and resets the fields again for the next entry.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class LatentStyleHandler extends ControlWordHandler {
    /**
     * beforeItem's case numbers are positions in this list, so inserting or reordering a word
     * shifts every case after it. Words that are not listed fall to the default branch.
     */
    public static final StringIndexMap KEYWORDS = new StringIndexMap("\\lsdstimax", "\\lsdlockeddef", "\\lsdsemihiddendef", "\\lsdunhideuseddef", "\\lsdqformatdef", "\\lsdprioritydef", "\\lsdsemihidden", "\\lsdunhideused", "\\lsdqformat", "\\lsdpriority", "\\lsdlocked");
    public int priority;
    public boolean semiHidden;
    public boolean qFormat;
    public boolean unhideUsed;
    public boolean locked;

    public LatentStyleHandler(app.layout.ParagraphLog ct) {
        super(ct);
    }

    @Override
    public final void beforeItem(app.layout.ByteTokenScanner r) throws Exception {
        switch(KEYWORDS.indexOf(r.readText())) {
            case 0:
                // Cases 0 to 5 change the shared defaults object itself, which loadDefaults later
                // reads back.
                this.getLatentStyles().setCode(r.readNumber());

                break;
            case 1:
                this.getLatentStyles().setSuppressed(r.readBool());

                break;
            case 2:
                this.getLatentStyles().setVisible(r.readBool());

                break;
            case 3:
                this.getLatentStyles().setAutoFormat(r.readBool());

                break;
            case 4:
                this.getLatentStyles().setHidden(r.readBool());

                break;
            case 5:
                this.getLatentStyles().setLevel(r.readNumber());

                break;
            case 6:
                // Cases 6 to 10 set only this handler's fields. They affect only the descriptor
                // that afterItem builds for the current entry.
                this.semiHidden = r.readBool();

                break;
            case 7:
                this.unhideUsed = r.readBool();

                break;
            case 8:
                this.qFormat = r.readBool();

                break;
            case 9:
                this.priority = r.readNumber();

                break;
            case 10:
                this.locked = r.readBool();

                break;
            default:
                super.beforeItem(r);
        }

    }

    @Override
    public final void afterItem(app.layout.ByteTokenScanner in) throws Exception {
        if (this.getCurrentType().getType() != 117) {
            super.afterItem(in);
        } else {
            // The entry's text is trimmed and has its whitespace removed before the lookup, so
            // spacing inside the name does not change the identifier it resolves to.
            String lt = in.getTrimmed();
            lt = Text2.stripWhitespace(lt);
            int res = StyleNames.getStyleIdentifier(lt);
            // A result of 4094 adds no entry, but the fields are still reset below.
            if (res != 4094) {
                app.layout.PropertyDefaults2 ln = this.getLatentStyles();
                app.layout.StyleDescriptor le = new app.layout.StyleDescriptor(res, this.locked, this.qFormat, this.semiHidden, this.priority, this.unhideUsed);
                ln.getEntries().put(le);
            }

            // The reset makes flags set for one entry stop carrying over to the next one.
            this.loadDefaults();
        }

    }

    @Override
    public final app.layout.CommandProcessor resolveChild(app.layout.TypedValue2 under) throws Exception {
        // Returning this keeps nested type 117 groups in this handler, so their words reach the
        // cases above.
        return under.getType() != 117 ? super.resolveChild(under) : this;
    }

    @Override
    public final void prepare(app.layout.ByteTokenScanner in) throws Exception {
        if (this.getCurrentType().getType() != 117) {
            super.prepare(in);
        } else {
            this.loadDefaults();
        }

    }

    public final app.layout.PropertyDefaults2 getLatentStyles() {
        // The defaults object is looked up through the owner's context on every call, so the def
        // words and loadDefaults act on the same shared object.
        return this.owner.getContext().getStyleAccess().getListOverrides();
    }

    public final void loadDefaults() {
        // The fields are filled from the same getters whose setters the def words call: locked
        // from suppressed, qFormat from hidden, semiHidden from visible, priority from level, and
        // unhideUsed from autoFormat.
        app.layout.PropertyDefaults2 anc = this.getLatentStyles();
        this.locked = anc.isSuppressed();
        this.qFormat = anc.isHidden();
        this.semiHidden = anc.isVisible();
        this.priority = anc.getLevel();
        this.unhideUsed = anc.isAutoFormat();
    }
}
