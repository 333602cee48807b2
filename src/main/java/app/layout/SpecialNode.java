package app.layout;

public class SpecialNode extends SaveFormat {
   /**
    * This node type always reports format id 31.
    */
   @Override
   public int getFormatId() {
      return 31;
   }

   /**
    * Whether the WordprocessingML output uses the Word 2003 SP2 additions: the xmlns:wsp
    * namespace on the root and the rsids in the settings (WordMlWriter). On by default.
    */
   public boolean sp2Namespace = true;

   public final boolean needsSp2Namespace() {
      return this.sp2Namespace;
   }

}
