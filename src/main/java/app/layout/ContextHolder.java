package app.layout;

import app.core.ContentRenderer;
import app.core.FontProvider;

/**
 * Provides a font measurement context to use in rendering.
 */
public final class ContextHolder {

    public Document3 owner;
    public boolean active;
    public Document2 session;
    public ContentRenderer cache;

    public ContextHolder(Document3 owner, boolean active) {
        this.owner = owner;
        this.active = active;
    }

    /** Gets the font and style settings for the document. */
    public ItemVisitor getUserState() {
        return owner.getFontSettings();
    }

    /** Gets a cache for the document rendering. */
    public ContentRenderer getCache() {
        // The renderer is created on first use and reused afterwards.
        if (cache == null) {
            cache = new ContentRenderer();
        }
        return cache;
    }

    /** Gets the context document view. */
    public FontProvider getDocument() {
        return owner.getSettings();
    }

    /** Determines whether this context is active. */
    public boolean isActive() {
        return active;
    }

    /** Gets the context document. */
    public Document3 getOwner() {
        return owner;
    }

    /** Gets a modified context document. */
    public Document2 getSession() throws Exception {
        if (session == null) {
            // The copy is created once and reused. Every call clears any content it holds, so
            // results from earlier calls do not survive.
            session = owner.createEmptyCopy();
        }

        // Clear any existing content
        if (session.getFirstSection().findChild().hasLastChild()) {
            session.clearChildren();
            session.ensureLayout();
            session.clearLayoutCache();
        }

        return session;
    }
}
