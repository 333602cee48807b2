package app.layout;

public class BasicField extends ContentNode2 {

   @Override
   public final DocumentNode getFieldFormat() throws Exception {
      // The result node is built from the field start by the document's node builder.
      return this.getDocument().getNodeBuilder().createNode(this.getStart());
   }
}
