/*
 * Visitor element that holds a text and reports it to a message sink as an info message.
 */
package app.layout;

import app.core.StringUtils;

public final class TextContent extends ElementVisitor4 {
   public String text;

   public TextContent(String text) {
      StringUtils.hasText(text);
      this.text = text;
   }

   @Override
   public final void visit(MessageSink sink) {
      sink.info(this.text);
   }
}
