/*
 * Builds the result object for a form field node. Modes 3 and 4 show the field's first argument
 * text, and mode 5 resolves a value and formats it when it is a number. Any other mode, or a
 * missing field, gives null.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;

public class Node6 extends ContentNode2 {
   @Override
   public final RangeHolder createResult() throws Exception {
      FormField field = this.getStart().getSubrecord();
      if (field == null) {
         return null;
      } else {
         int mode = field.getSpellCheckMode();
         switch(mode) {
         case 3:
         case 4:
            return new ImageCommand(this, this.getResultPart().getArgumentText(0, false), false);
         case 5:
            TextSource2 source = null;
            // The text source is looked up only when the container has a context. Without one, the
            // argument text is used as is.
            if (this.getContainer().getContext() != null) {
               source = ComponentLocator.find(this.getContainer().getContext(), TextSource2.class);
            }

            String text = this.getResultPart().getArgumentValue(0, true, true);
            double number = Double.NaN;
            if (source != null) {
               AbstractValue result = source.resolveTarget();
               // A numeric result supplies the number directly. A name reference replaces the
               // text, and an error replaces it with FormField.PLACEHOLDER; both are still parsed
               // below.
               if (result instanceof NumericValue2) {
                  number = result.getNumber();
               } else if (result instanceof ExternalNameRef) {
                  text = result.getString();
               } else if (result instanceof FormulaError) {
                  text = FormField.PLACEHOLDER;
               }
            }

            if (Double.isNaN(number)) {
               number = CharUtil.parseNumber(text);
            }

            // Any number, whether resolved or parsed, is reformatted with the field's calc script
            // and the main document's spelling-cache flags. Text that does not parse stays
            // unchanged.
            if (!Double.isNaN(number)) {
               EncodingSettings settings = this.getStart().requireMainDocument().getSpellingCache();
               text = CharUtil.formatNumber(number, field.getCalcScript(), true, settings.isEnabled(), settings.isFlag());
            }

            return new ImageCommand(this, text, false);
         default:
            return null;
         }
      }
   }
}
