/*
 * Emits form controls as document nodes, namely text fields, selects, date entries and checkboxes.
 * Each emit method calls createSession, which builds a Worksheet of a numeric type code, sets tag,
 * lock state and run format, and inserts it at the current context position. The caller then fills
 * the content, so that content is added to a node already placed in the document.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringUtils;

public final class SessionChannel extends FormControlHandler {
   public SessionChannel(DocumentEditor editor, ElementProcessor3 processor) {
      super(editor, processor);
   }

   @Override
   public final void emitTextField(String tag, String text, boolean editable, int length) throws Exception {
      ParentNode session = this.createSession(tag, 12, editable);
      // Children are cleared so the session holds only the formatted run appended below.
      session.getChildIterator().clear();
      StructuredNode run = new TextRun6(this.getContext().getDocument(), text);
      this.getFieldSink().applyRunFormat(run.getLayoutCache(), this.getContext().getCurrentParagraph().getBaseStyle());
      session.appendChild(run);
   }

   @Override
   public final void emitSelect(String tag, boolean editable, Iterable<Item> items) throws Exception {
      Worksheet session = this.createSession(tag, 4, editable);
      for (Item item : items) {
         String displayText = item.getDisplayText();
         String value = item.getValue();
         boolean selected = item.isSelected();
         // Items with neither value nor display text are dropped before being added, so they never
         // count as the first entry.
         if (!StringUtils.hasText(value) && !StringUtils.hasText(displayText)) {
            continue;
         }
         // Fall back to the display text when no value is given
         if (!StringUtils.hasText(value)) {
            value = displayText;
         }
         Attribute entry;
         // With value "x" and no display text, value stays "x" and a single-argument entry is
         // built.
         if (StringUtils.hasText(displayText)) {
            entry = new Attribute(displayText, value);
         } else {
            entry = new Attribute(value);
         }
         session.getListItems().add(entry);
         // The first entry is selected unless another one is marked as selected
         if (!selected && session.getListItems().getCount() != 1) {
            continue;
         }
         session.getListItems().select(entry);
      }
   }

   @Override
   public final void emitTextArea(String tag, boolean editable, String date, int size) throws Exception {
      Worksheet session = this.createSession(tag, 6, editable);
      // The format is set before the parsed date string is stored.
      session.setDateDisplayFormat(CharUtil.getDefaultDateFormat());
      session.setFullDate(CharUtil.parseDate(date));
   }

   @Override
   public final void emitCheckbox(String tag, boolean flag, boolean editable, boolean checked) throws Exception {
      this.createSession(tag, 13, editable).setChecked(checked);
   }

   public final Worksheet createSession(String tag, int type, boolean editable) throws Exception {
      Worksheet session = new Worksheet(this.getContext().getDocument(), type, 1);
      // A null or empty tag leaves both text and placeholder unset.
      if (StringUtils.hasText(tag)) {
         session.setText(tag);
         session.setPlaceholder(tag);
      }

      session.setLockedFlag(!editable);
      // Glossary-based sessions take the name of the builder's building block for the same type
      // code.
      if (session.isFromGlossary()) {
         session.setBuildingBlock(this.getContext().getDocument().getBuilder().getBuildingBlock(type).getName());
      }

      // Formatting uses the current paragraph's base style, the same style that emitTextField
      // applies to its run.
      this.getFieldSink().applyRunFormat(session.getHelper(), this.getContext().getCurrentParagraph().getBaseStyle());
      this.getContext().insertNode(session);
      return session;
   }
}
