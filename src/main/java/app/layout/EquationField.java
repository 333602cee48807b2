/*
 * Evaluates a conditional field. FormulaTerms splits the instruction into a left operand, an
 * operator, a right operand and two result runs. ConditionEvaluator turns these into a value kept
 * in result, and the display run is the true or false branch chosen by that value. createResult
 * and readValue both evaluate first; createResult then sets result to null, so getDisplayValue
 * needs an evaluation after that. Every createTerms call parses the terms again from the
 * instruction.
 */
package app.layout;

import app.core.RegexUtils;
import app.core.Text2;

public class EquationField extends ContentNode2 implements TextCursor2 {

   public AbstractValue result;

   public final MathTextRun getDisplayValue() {
      // FormulaTerms.getTrueValue returns argument 3, shown when true, and getFalseValue returns
      // argument 4, shown when false.
      return this.result.getBoolean() ? this.createTerms().getTrueValue() : this.createTerms().getFalseValue();
   }

   @Override
   public final boolean isNested() {
      // The field counts as nested exactly when it has no special mark.
      return !this.hasSpecialMark();
   }

   public final FormulaTerms createTerms() {
      return new FormulaTerms(this.getResultPart());
   }

   @Override
   @Deprecated
   public String readLine() {
      // Takes the true branch's plain text, cleans it, then strips a leading '{' and a trailing
      // '}'.
      return Text2.stripTrailingChar(Text2.stripLeadingChar(Parse.cleanText(this.createTerms().getTrueValue().toPlainText()), '{'), '}');
   }

   public final AbstractValue evaluate() throws Exception {
      return ConditionEvaluator.evaluate(this, this.createTerms());
   }

   public final void evaluateAndStore() throws Exception {
      this.result = this.evaluate();
   }

   @Override
   public final int readValue(Finishable target) throws Exception {
      this.evaluateAndStore();
      switch (this.getContainer().getKind()) {
         case 0:
            // For container kind 0, the result is 1 when target is one of the two branch runs,
            // compared by reference, and 0 otherwise.
            return target != this.createTerms().getTrueValue() && target != this.createTerms().getFalseValue() ? 0 : 1;
         case 1:
            if (target != this.createTerms().getTrueValue() && target != this.createTerms().getFalseValue()) {
               return 1;
            }

            // For kind 1, a branch run gives 3 when the result is none or target is the branch not
            // shown, and 0 when it is the shown branch; any other target gives 1.
            if (this.result.isNone() || target != this.getDisplayValue()) {
               return 3;
            }

            return 0;
         default:
            throw new IllegalArgumentException();
      }
   }

   @Override
   public final RangeHolder createResult() throws Exception {
      this.evaluateAndStore();
      // A result that is none becomes an ExportTask carrying the value's string; otherwise the
      // chosen branch run is wrapped in an ImageCommand.
      RangeHolder resultRange = this.result.isNone() ? new ExportTask(this, this.result.getString()) : new ImageCommand(this, this.getDisplayValue());
      this.result = null;
      return resultRange;
   }

   @Override
   @Deprecated
   public boolean hasMore() throws Exception {
      // Returns false when the main document's section format is not visible; otherwise true only
      // for the literal condition 0 = 0, with those exact strings.
      if (!this.getStart().requireMainDocument().getSectionFormat().isVisible()) {
         return false;
      } else {
         TextSource terms = this.createTerms();
         return "0".equals(terms.getSecondary()) && "=".equals(terms.getPrimary()) && "0".equals(terms.getTertiary());
      }
   }

   @Override
   public final void refreshResult() {
      // Ensures the separator exists before the base class refreshes the result.
      this.ensureSeparator(true);
      super.refreshResult();
   }

   @Override
   @Deprecated
   public boolean isClosed() {
      return false;
   }

   public static final class FormulaTerms implements TextSource {

      public FormulaTerms.FormulaTerm terms;

      /**
       * Matches one or more ASCII digits only, so "", "-1" and "1.5" do not match.
       */
      public static RegexUtils NUMBER_PATTERN = new RegexUtils("^[0-9]+$", 0);

      public FormulaTerms(FieldInstruction instruction) {
         // Arguments 0 to 2 are read as text, and arguments 3 and 4 as runs.
         FormulaTerms.FormulaTerm parsed = new FormulaTerms.FormulaTerm(instruction.getArgumentText(0, false), instruction.getArgumentText(1, false), instruction.getArgumentText(2, false), instruction.getArgumentAt(3), instruction.getArgumentAt(4));
         // When argument 1 is not a comparison operator, the condition becomes an "=" term over argument 1.
         FormulaTerms.FormulaTerm shortForm = instruction.getArguments().size() < 2 || ConditionEvaluator.isOperator(parsed.getOperator()) || !ConditionEvaluator.isOperator(parsed.getLeft()) ? null : new FormulaTerms.FormulaTerm("", "=", "", instruction.getArgumentAt(1), instruction.getArgumentAt(1));
         this.terms = shortForm;
         if (this.terms == null) {
            // The fallback also builds the short form when argument 1 fails isOperator and
            // argument 0 is not all digits. With arguments "abc" and "x", either test yields "" =
            // "" with argument 1 as both branches, so the same run shows whichever way it
            // evaluates. Fewer than two arguments always keep the parsed form.
            this.terms = instruction.getArguments().size() < 2 || ConditionEvaluator.isOperator(parsed.getOperator()) || NUMBER_PATTERN.matches(parsed.getLeft()) ? null : new FormulaTerms.FormulaTerm("", "=", "", instruction.getArgumentAt(1), instruction.getArgumentAt(1));
         }

         if (this.terms == null) {
            this.terms = parsed;
         }

      }

      @Override
      public final String getPrimary() {
         return this.terms.getOperator();
      }

      @Override
      public final String getSecondary() {
         return this.terms.getLeft();
      }

      @Override
      public final String getTertiary() {
         return this.terms.getRight();
      }

      public final MathTextRun getFalseValue() {
         return this.terms.getFalseValue();
      }

      public final MathTextRun getTrueValue() {
         return this.terms.getTrueValue();
      }

      public static final class FormulaTerm {

         public String right;

         public String op;

         public String left;

         public MathTextRun trueValue;

         public MathTextRun falseValue;

         public FormulaTerm(String left, String op, String right, MathTextRun trueValue, MathTextRun falseValue) {
            this.left = left;
            this.op = op;
            this.right = right;
            this.trueValue = trueValue;
            this.falseValue = falseValue;
         }

         public final String getOperator() {
            return this.op;
         }

         public final String getLeft() {
            return this.left;
         }

         public final String getRight() {
            return this.right;
         }

         public final MathTextRun getFalseValue() {
            return this.falseValue;
         }

         public final MathTextRun getTrueValue() {
            return this.trueValue;
         }
      }
   }
}
