/*
 * Base for coded elements whose subclasses each implement a condition check.
 */
package app.layout;

public abstract class ConditionalNode extends CodedElement
{
   public ConditionalNode()
   {
      super(0);
   }

   public abstract boolean checkCondition() throws Exception;
}
