/*
 * Holds a section, a paragraph and a character property group, each set and read independently and
 * possibly null. copy builds a new holder in which each non-null group is copied, characterProps
 * through copy and the other two through deepCopy, while null groups stay null; how deep each copy
 * goes depends on those methods.
 */
package app.layout;

public final class StyleProperties5 {
   public ElementMap2 sectionProps;
   public ShapeFormat paragraphProps;
   public StyleProps characterProps;

   public void setSectionProps(ElementMap2 props) {
      this.sectionProps = props;
   }

   public void setParagraphProps(ShapeFormat props) {
      this.paragraphProps = props;
   }

   public void setCharacterProps(StyleProps props) {
      this.characterProps = props;
   }

   public StyleProperties5 copy() {
      StyleProperties5 result = new StyleProperties5();
      if (this.characterProps != null) {
         result.characterProps = this.characterProps.copy();
      }

      if (this.paragraphProps != null) {
         result.paragraphProps = this.paragraphProps.deepCopy();
      }

      if (this.sectionProps != null) {
         result.sectionProps = this.sectionProps.deepCopy();
      }

      return result;
   }

   public ShapeFormat getParagraphProps() {
      return this.paragraphProps;
   }

   public StyleProps getCharacterProps() {
      return this.characterProps;
   }

   public ElementMap2 getSectionProps() {
      return this.sectionProps;
   }
}
