/*
 * Splits text into runs and reports them to an ElementHandler3. Each code point is either buffered
 * or, for a set of control code points, triggers a handler callback after the buffer is flushed as
 * one run. Flag bit 1 tracks font name and bit 2 tracks size per character category, and a change
 * in either ends the current run. processElements walks a node range and feeds each top-level
 * StructuredNode through processText. Per-category lookups stay cached until the next processText
 * call.
 */
package app.layout;

import app.core.LocaleIds;
import app.core.CodePointIterator;
import app.core.ComponentLocator;
import app.core.StringUtils;
import app.core.Text2;
import app.core.Utf16;
import java.util.Objects;

public final class TextRunWriter {
   public ElementHandler3 handler;
   public CompatibilitySettings context;
   public StringBuilder textBuffer = new StringBuilder(2048);
   public CharacterFormat2 charProps;
   public int flags;
   /**
    * Category of the characters now buffered. It starts at 3 and carries over between processText
    * calls, since processText does not reset it.
    */
   public int currentCategory = 3;
   public CodePointIterator charIterator = new CodePointIterator("");
   /**
    * Per-category caches filled from charProps on first use. processText clears the strings to
    * null and the ints to -1.
    */
   public String cachedValue3;
   public String cachedValue1;
   public String cachedValue0;
   public String cachedValue2;
   public String fontName;
   public int fontSize;
   public int cachedInt0 = -1;
   public int cachedInt3 = -1;
   public int cachedInt1 = -1;
   public int cachedInt2 = -1;

   public TextRunWriter(ElementHandler3 handler, CompatibilitySettings context, int flags) {
      this.handler = Objects.requireNonNull(handler, "handler");
      this.context = context;
      this.flags = flags;
   }

   public final String resolveCharProp(int category) {
      switch(category) {
      case 0:
         // A null or empty string counts as not cached, so a category whose name is empty is
         // looked up again on each call.
         if (!StringUtils.hasText(this.cachedValue0)) {
            this.cachedValue0 = this.charProps.getFontName(category);
         }

         return this.cachedValue0;
      case 1:
         if (!StringUtils.hasText(this.cachedValue1)) {
            this.cachedValue1 = this.charProps.getFontName(category);
         }

         return this.cachedValue1;
      case 2:
         if (!StringUtils.hasText(this.cachedValue2)) {
            this.cachedValue2 = this.charProps.getFontName(category);
         }

         return this.cachedValue2;
      case 3:
         if (!StringUtils.hasText(this.cachedValue3)) {
            this.cachedValue3 = this.charProps.getFontName(category);
         }

         return this.cachedValue3;
      default:
         throw new IllegalStateException("Unexpected character category value.");
      }
   }

   public final void processNode(StructuredNode node) throws Exception {
      this.processText(node.getText(), node.getLayoutCache());
   }

   public final int resolveIntProp(int category) {
      switch(category) {
      case 0:
         // -1 marks a value as not cached, so a real result of -1 is fetched again on every call.
         if (this.cachedInt0 == -1) {
            this.cachedInt0 = this.charProps.getPositionForLevel(category);
         }

         return this.cachedInt0;
      case 1:
         if (this.cachedInt1 == -1) {
            this.cachedInt1 = this.charProps.getPositionForLevel(category);
         }

         return this.cachedInt1;
      case 2:
         if (this.cachedInt2 == -1) {
            this.cachedInt2 = this.charProps.getPositionForLevel(category);
         }

         return this.cachedInt2;
      case 3:
         if (this.cachedInt3 == -1) {
            this.cachedInt3 = this.charProps.getPositionForLevel(category);
         }

         return this.cachedInt3;
      default:
         throw new IllegalStateException("Unexpected character category value.");
      }
   }

   public final void processText(String text, CharacterFormat2 props) throws Exception {
      // The caches are cleared first because they belong to the previous charProps; keeping them
      // would report the old format's values.
      this.cachedValue0 = this.cachedValue1 = this.cachedValue2 = this.cachedValue3 = null;
      this.cachedInt0 = this.cachedInt1 = this.cachedInt2 = this.cachedInt3 = -1;
      this.clearBuffer();
      this.charProps = props;
      // The starting name and size come from the category carried over from the last run, or an
      // empty name and -1 when the matching flag bit is off.
      this.fontName = (this.flags & 1) != 0 ? this.resolveCharProp(this.currentCategory) : "";
      this.fontSize = (this.flags & 2) != 0 ? this.resolveIntProp(this.currentCategory) : -1;
      this.charIterator.reset(text);

      for (Integer codePoint : this.charIterator) {
         int value = codePoint;
         switch(value) {
         case 2:
            // this control character produces no output
            break;
         case 9:
            // Each control code point flushes first, so buffered text is reported before the
            // callback that follows it and output order matches input order.
            this.flushText();
            this.handler.visitPicture(this.charProps);
            break;
         case 11:
            this.flushText();
            this.handler.flush();
            break;
         case 12:
            this.flushText();
            this.handler.endDocument();
            break;
         case 13:
            this.flushText();
            this.handler.finishStream();
            break;
         case 14:
            this.flushText();
            this.handler.beginDocument();
            break;
         case 30:
            this.flushText();
            this.handler.visitTextBox(this.charProps);
            break;
         case 31:
            this.flushText();
            this.handler.visitShapeStart(this.charProps);
            break;
         case 32:
            // A space is appended directly without resolving its category, so it never ends a run
            // or changes currentCategory.
            this.appendCodePoint(value);
            break;
         case 92:
            boolean substitute = false;
            // The code point is replaced by 165 only when option 12 is on and the complex-script
            // language is Japanese (primary language 17).
            if (this.context.isOption12() && LocaleIds.isLanguage(17, this.charProps.getComplexScale())) {
               substitute = true;
            }

            if (substitute) {
               value = 165;
            }

            // The substituted code point still goes through emitCharacter, so it can end a run
            // like any ordinary character.
            this.emitCharacter(value);
            break;
         // Code points 160 and 8194 both become a field callback and are not added to the text.
         case 160:
         case 8194:
            this.flushText();
            this.handler.visitField(this.charProps);
            break;
         case 8206:
            this.flushText();
            // 8206 passes false and 8207 passes true as the second argument of visitGroup.
            this.handler.visitGroup(this.charProps, false);
            break;
         case 8207:
            this.flushText();
            this.handler.visitGroup(this.charProps, true);
            break;
         default:
            this.emitCharacter(value);
         }
      }

      // Flushes any text left after the last code point, so nothing stays buffered for the next
      // call.
      this.flushText();
   }

   public final void clearBuffer() {
      this.textBuffer.setLength(0);
   }

   public final void flushText() throws Exception {
      // Empty buffers are not reported, so back-to-back control code points produce no empty runs.
      if (this.textBuffer.length() > 0) {
         // The category passed belongs to the buffered text, because emitCharacter flushes before
         // it updates currentCategory.
         this.handler.visitLink(this.charProps, this.textBuffer.toString(), this.currentCategory);
         this.clearBuffer();
      }

   }

   public final void processParagraph(ContentNode2 field) throws Exception {
      field.getType();
      this.processElements(field);
   }

   public final void processElements(ContentNode2 field) throws Exception {
      NodeRange3 range = field.getTextRange();
      if (range != null) {
         // nodes nested inside fields are skipped
         int depth = 0;
         NodeCursor2 cursor = new NodeCursor2(range);

         try {
            while(cursor.advanceOne(true)) {
               Node5 node = cursor.current();
               switch(node.getNodeType()) {
               case 22:
                  ++depth;
                  break;
               case 23:
                  --depth;
                  break;
               case 24:
                  // A disabled node of type 24 also closes one nesting level, just as type 23
                  // does.
                  if (!((SegmentNode)node).isEnabled()) {
                     --depth;
                  }
                  break;
               default:
                  if (depth == 0) {
                     // Nodes without a StructuredNode component are passed over.
                     StructuredNode structured = ComponentLocator.findComponent(node, StructuredNode.class);
                     if (structured != null) {
                        this.processNode(structured);
                     }
                  }
               }
            }
         } catch (Throwable error) {
            throw error;
         }

      }
   }

   public final void processContainer(ContentNode2 field) throws Exception {
      if (field.getType() != 51) {
         field.getType();
      }

      this.processElements(field);
   }

   public final void appendCodePoint(int codePoint) {
      Utf16.appendCodePoint(this.textBuffer, codePoint);
   }

   public final void emitCharacter(int codePoint) throws Exception {
      // The category comes from the code point and the current format, and it selects which cached
      // name and size to compare.
      int category = Parse.resolveValue(codePoint, this.charProps);
      String name = this.fontName;
      int size = this.fontSize;
      boolean nameChanged = false;
      boolean sizeChanged = false;
      if ((this.flags & 1) != 0) {
         name = this.resolveCharProp(category);
         nameChanged = !Text2.equalsNullSafe(name, this.fontName);
      }

      if ((this.flags & 2) != 0) {
         size = this.resolveIntProp(category);
         sizeChanged = size != this.fontSize;
      }

      // Example: with flags 3, if "a" resolves to name X and the next character to name Y, "a" is
      // flushed as its own run under its old category before the new character is buffered.
      if (nameChanged || sizeChanged) {
         this.flushText();
      }

      // These updates must come after the flush, because flushText reports currentCategory for the
      // text already in the buffer.
      this.currentCategory = category;
      this.fontName = name;
      this.fontSize = size;
      this.appendCodePoint(codePoint);
   }
}
