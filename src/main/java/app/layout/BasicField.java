package app.layout;

public class BasicField extends ContentNode2 {

   @Override
   public final DocumentNode getFieldFormat() throws Exception {
      // The result node is the section (node type 2) that holds the field start.
      return (DocumentNode) this.getStart().getAncestorByType(2);
   }
}
