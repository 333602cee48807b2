package app.layout;

public class SpecialNode extends SaveFormat {
   /**
    * This node type always reports format id 31.
    */
   @Override
   public int getFormatId() {
      return 31;
   }
}
