/*
 * Finds a named command across a document and the documents it refers to. On the first resolve,
 * the list of parts is built in order: the source document's builder, then the document named by
 * its file type name, then one document per spelling cache key. Documents that fail to load or
 * have no builder are left out. Lookups scan the list in order and return the first match, so the
 * source document takes precedence.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class PartResolver {
    public ArrayList<ContainerNode> parts;
    public Document2 source;

    public PartResolver(Document2 d) {
        this.source = d;
    }

    public static Command findEntry(ContainerNode p, String name) {
        for (Command c : p.getDelegate()) {
            // Entries with priority 24 are never returned; names are compared through
            // StringUtils.equalsNormalized.
            if (c.getPriority() != 24 && StringUtils.equalsNormalized(c.getName(), name)) {
                return c;
            }
        }
        return null;
    }

    public final void addSource(Document2 d) {
        if (d.getBuilder() != null) {
            // Needs parts to exist, which resolve sets up before its first call here.
            ListUtils.addAndGetIndex(this.parts, d.getBuilder());
        }
    }

    public final void addPath(String fileName) throws Exception {
        if (!StringUtils.hasText(fileName)) {
            return;
        }
        try {
            addSource(new Document2(fileName));
        } catch (Exception e) {
        }
    }

    public final Command resolve(String itemPath) throws Exception {
        if (this.parts == null) {
            // Room for the source, the file type document and one entry per key.
            this.parts = new ArrayList<>(this.source.getSpellingCache().getKeys().length + 2);
            addSource(this.source);
            addPath(this.source.getFileTypeName());
            for (String path : this.source.getSpellingCache().getKeys()) {
                addPath(path);
            }
        }
        Iterator<ContainerNode> it = this.parts.iterator();
        while (it.hasNext()) {
            ContainerNode n = it.next();
            Command result = findEntry(n, itemPath);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
