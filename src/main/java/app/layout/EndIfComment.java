/*
 * Writes the closing marker of a conditional comment to an XHTML writer.
 */
package app.layout;

public final class EndIfComment extends TreeNode2 {
    @Override
    public void writeTo(XhtmlWriter writer) {
        writer.writeString("<![endif]-->", true);
    }
}
