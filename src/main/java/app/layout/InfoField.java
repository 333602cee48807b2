/*
 * Resolves an info field. The first part of its instruction is a keyword that BidiUtil.typeCode
 * maps to a resolver factory. The remaining parts reach that factory as arguments through
 * ArgumentAccessor, which shifts every index by one. An empty or unrecognised keyword yields an
 * ExportTask carrying an error message instead of an exception.
 */
package app.layout;

import app.core.Text2;

public class InfoField extends ContentNode2 implements NameLookup {
   public String getKeyword() {
      return this.getResultPart().lookupName(0);
   }

   @Override
   public final RangeHolder createResult() throws Exception {
      String keyword = this.getKeyword();
      NodeResolver typeFactory = null;
      // A null or empty keyword skips the switch, leaving typeFactory null and producing the error
      // result.
      if (!Text2.isNullOrEmpty(keyword)) {
         // Only codes 15 to 30 and 69 select a factory; any other code leaves it null.
         switch (BidiUtil.typeCode(keyword)) {
            case 15:
               typeFactory = InputTextField.FACTORY;
               break;
            case 16:
               typeFactory = TextFieldCommand.factory;
               break;
            case 17:
               typeFactory = TitleFunction.factory;
               break;
            case 18:
               typeFactory = StringLiteralFunction.defaultResolver;
               break;
            case 19:
               typeFactory = FunctionField.defaultResolver;
               break;
            case 20:
               typeFactory = TextElement.factory;
               break;
            case 21:
               typeFactory = SequenceField.factory;
               break;
            case 22:
               typeFactory = ContentNode.FACTORY;
               break;
            case 23:
               typeFactory = PageRefFieldCode.factory;
               break;
            case 24:
               typeFactory = NumberElement.factory;
               break;
            case 25:
               typeFactory = GreetingLine.factory;
               break;
            case 26:
               typeFactory = Factories.factory;
               break;
            case 27:
               typeFactory = StartRangeLayout.DEFAULT_FACTORY;
               break;
            case 28:
               typeFactory = RangeNode.defaultFactory;
               break;
            case 29:
               typeFactory = SheetNameFunction.factory;
               break;
            case 30:
               typeFactory = TextRangeLayout.DEFAULT_FACTORY;
               break;
            case 69:
               typeFactory = DimensionField.parserFactory;
         }
      }

      if (typeFactory == null) {
         return new ExportTask(this, "Error! Unknown info keyword.");
      } else {
         // The accessor hides the keyword so the resolver sees argument 0 as the first part after
         // it.
         InfoField.ArgumentAccessor adapter = new InfoField.ArgumentAccessor(this.getResultPart());
         AbstractValue parserContext = typeFactory.resolve(this.getStart().requireMainDocument(), adapter);
         return new ImageCommand(this, parserContext);
      }
   }

   @Deprecated
   @Override
   public int indexOf(String segmentValue) {
      // Three checks run in order and the first non-zero result wins; for example, 0 from
      // DimensionField and then 2 from SheetNameFunction returns 2. All three being 0 returns 0.
      int typeCode = DimensionField.hasValidSwitch(segmentValue);
      if (typeCode != 0) {
         return typeCode;
      } else {
         typeCode = SheetNameFunction.countParts(segmentValue);
         if (typeCode != 0) {
            return typeCode;
         } else {
            typeCode = TextRangeLayout.countSegments(segmentValue);
            return typeCode != 0 ? typeCode : 0;
         }
      }
   }

   public static final class ArgumentAccessor implements NameLookup2 {
      public FieldInstruction source;

      public ArgumentAccessor(FieldInstruction sourceInstruction) {
         this.source = sourceInstruction;
      }

      @Override
      public final boolean isKnown(String name) {
         // Names pass through unchanged; only positional lookups are shifted.
         return this.source.isKnown(name);
      }

      // Arguments follow the keyword, so index 0 maps to the second part.
      @Override
      public final String lookupName(int index) {
         return this.source.lookupName(index + 1);
      }
   }
}
