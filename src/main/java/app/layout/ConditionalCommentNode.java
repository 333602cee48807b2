/*
 * Tree node that writes the opening of a conditional comment: a condition c is written as <!--[if
 * c]> through the XHTML writer.
 */
package app.layout;

import app.core.Text2;

public final class ConditionalCommentNode extends TreeNode2 {

    public String condition;

    public ConditionalCommentNode(String cond) {
        condition = cond;
    }

    @Override
    public final void writeTo(XhtmlWriter xml) {
        xml.writeString(
            Text2.format("<!--[if {0}]>", condition),
            true
        );
    }
}
