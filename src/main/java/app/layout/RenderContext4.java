/*
 * Declares part registration by id, color resolution, a depth and a parent context.
 */
package app.layout;

import app.core.Color2;

public interface RenderContext4
{
    void addPart(String id, DocumentPartWriter part);

    Color2 resolve(Color2 color);

    int depth();

    RenderContext4 parent();
}
