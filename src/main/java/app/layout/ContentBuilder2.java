/*
 * Packs the pending child storages of an ElementLayout into one compound OLE file, and looks up
 * style names by index. buildBytes saves each pending storage as its own OLE image and prefixes it
 * with its uncompressed length. It then deflates the image and stores it as a stream of a fresh
 * root, under the entry's key. The finished file is cached in cachedOutput.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.OleStorage;
import app.core.StreamUtils2;
import app.core.ZlibUtil;
import java.util.Iterator;
import java.util.Map;

public final class ContentBuilder2 {
    public ByteBuffer2 cachedOutput;
    public ElementLayout document;
    public StyleIdRegistry stringLookup;
    public RevisionWriter context;

    public ContentBuilder2(ElementLayout document, RevisionWriter context) {
        this.document = document;
        this.context = context;
        // The registry is built from the style access of the document's context, the same object
        // that getDocumentStyles returns.
        this.stringLookup = new StyleIdRegistry(this.document.context.getStyleAccess());
    }

    public final Document2 getDocumentStyles() {
        return this.document.context;
    }

    public final String getString(int idx) {
        return this.stringLookup.getStyleName(idx);
    }

    public final ByteBuffer2 buildBytes() throws Exception {
        if (this.cachedOutput == null) {
            this.document.hasPendingWork();
            OleStorage oleDocument = new OleStorage(ClassId.DEFAULT);
            Iterator it = this.document.pendingCount.iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> childe = (Map.Entry<String, Object>) it.next();
                String entryPath = childe.getKey();
                CompoundStorage childStorage = (CompoundStorage) childe.getValue();
                CompoundStorage newChild = oleDocument.getRoot();
                OleStorage childView = new OleStorage(childStorage);
                ByteBuffer2 rawBytes = new ByteBuffer2();
                childView.save(rawBytes);
                // Rewinds the saved image so that deflateInto reads it from its first byte.
                rawBytes.setPosition(0L);
                ByteBuffer2 compressedBytes = new ByteBuffer2();
                // Each stream holds a 4-byte little-endian uncompressed size followed by the
                // deflated bytes; a 4096-byte image gives the int 4096 and then its compressed
                // form.
                StreamUtils2.writeIntLe((int) rawBytes.getLength(), compressedBytes);
                ZlibUtil.deflateInto(rawBytes, compressedBytes, 1);
                newChild.putStream(entryPath, compressedBytes);
            }
            // With no pending entries the root stays empty and nothing is saved, so null is
            // returned; because cachedOutput is still null, the next call tries again.
            if (oleDocument.getRoot().getCount() > 0) {
                this.cachedOutput = new ByteBuffer2();
                oleDocument.save(this.cachedOutput);
            }
        }
        return this.cachedOutput;
    }

    public final SpecialNode getRoot() {
        return (SpecialNode) this.document.settings;
    }
}
