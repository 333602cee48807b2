/*
 * Builds a field from the current XML element. It reads the instr attribute, derives a field type
 * from its first word, and appends three nodes around the instruction text. It then lets the
 * updater run at the end, and appends a final node whose run properties are copied from a field
 * node found under the current node's last child.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Text2;
import app.core.XmlReader;

public final class FieldBuilder {
   public NodeVisitor2 updater;

   public FieldBuilder(NodeVisitor2 updater) {
      this.updater = updater;
   }

   public final void buildField(AbstractDocumentBuilder builder) throws Exception {
      XmlReader reader = builder.getNumbering();
      Document3 document = builder.getStyles();
      String instruction = reader.findAttribute("instr", "");
      // Leading spaces are removed before taking the text up to the first space, so an instruction
      // of "  PAGE  x" gives "PAGE" to typeCode.
      int fieldType = BidiUtil.typeCode(Text2.splitOnChar(Text2.stripLeadingChar(instruction, ' '), ' ')[0]);
      DataRecord2 start = new DataRecord2(document, new TextProperties2(), fieldType);
      builder.appendNode(start);
      builder.appendNode(new TextRun6(document, instruction));
      builder.appendNode(new HandleNode(document, new TextProperties2(), fieldType));
      // fldLock defaults to "off" when absent, and its parsed on/off value sets the visibility of
      // the first appended node.
      start.setVisible(XmlTokenReader.parseOnOff(reader.findAttribute("fldLock", "off")));
      this.updater.visitEnd(builder);
      FieldNode2 fieldNode = ComponentLocator.<FieldNode2>find(builder.getCurrentNode().getLastChild(), FieldNode2.class);
      TextProperties2 runProps;
      // Run properties are cloned only when a field node is found and its properties have a
      // parent; otherwise empty properties are used.
      if (fieldNode != null && fieldNode.getRunProperties().getParent() != null) {
         runProps = (TextProperties2)fieldNode.getRunProperties().cloneDetached();
      } else {
         runProps = new TextProperties2();
      }

      builder.appendNode(new SegmentNode(document, runProps, fieldType, true));
   }
}
