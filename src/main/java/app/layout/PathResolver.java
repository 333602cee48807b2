/*
 * Resolves a signature reference path against an OLE storage tree. The first character is dropped,
 * each slash-separated segment before the last selects a child storage, and the last segment names
 * the stream that is returned.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CompoundStorage;
import app.core.OleStorage;

public final class PathResolver implements Resolver
{
    public OleStorage root;

    public PathResolver(OleStorage fs)
    {
        root = fs;
    }

    @Override
    public final ByteBuffer2 resolve(SignatureReference reference) throws Exception
    {
        String path = reference.getPath();
        path = path.substring(1);
        CompoundStorage dir = root.getRoot();
        int endIdx = path.indexOf('/');
        // Example: "/a/b/c" becomes "a/b/c", walks storages a and then b, and requires stream c.
        while (endIdx > 0)
        {
            String name = path.substring(0, 0 + endIdx);
            dir = dir.findStorage(name);
            path = path.substring(endIdx + 1);
            endIdx = path.indexOf('/');
        }
        String stor = path;
        ByteBuffer2 strm = dir.requireStream(stor);
        return strm;
    }
}
