/*
 * Matches elements whose named attribute begins with a given value, and writes the selector back
 * as CSS text in the form [name^="value"]. acceptsChild reads the attribute through the element,
 * cuts it to the length of the expected value and compares the two, ignoring case for attribute
 * names that HtmlElement reports as case-insensitive. toText and getSelectorKey both pass the name
 * through the operator's transform.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class AttributePrefixSelector2 extends VersionedNode {
   public StringFilter operator;
   public String attributeName;
   public String attributeValue;

   public AttributePrefixSelector2(StringFilter operator, String attributeName, String attributeValue) {
      StringUtils.hasText(attributeName);
      this.operator = operator;
      this.attributeName = attributeName;
      this.attributeValue = attributeValue;
   }

   @Override
   public final boolean acceptsChild(LocaleInfo element, int index) {
      if (this.operator instanceof SelectorType) {
         return false;
      } else if (this.attributeValue.length() == 0) {
         return false;
      } else {
         String actual = element.translate(this.attributeName);
         if (actual != null && actual.length() >= this.attributeValue.length()) {
            actual = actual.substring(0, this.attributeValue.length());
            return HtmlElement.isCaseInsensitive(this.attributeName) ? StringUtils.equalsNormalized(actual, this.attributeValue) : Text2.equalsNullSafe(actual, this.attributeValue);
         } else {
            return false;
         }
      }
   }

   @Override
   public final String toText(boolean plainName) {
      boolean skipTransform;
      // When plainName is set and the operator is the PipePrefixFilter singleton, the escaped name
      // is used untransformed. Every other combination transforms it.
      if (plainName && this.operator == PipePrefixFilter.INSTANCE) {
         skipTransform = true;
      } else {
         skipTransform = false;
      }

      String name = CssEscaper.escapeIdentifier(this.attributeName);
      String value = CssEscaper.quoteDouble(this.attributeValue);
      if (!skipTransform) {
         name = this.operator.transform(name);
      }

      return "[" + name + "^=\"" + value + "\"]";
   }

   @Override
   public final String getSelectorKey() {
      // Unlike toText, the key uses the raw name and value with no escaping or quoting.
      return this.operator.transform(this.attributeName) + "^=" + this.attributeValue;
   }
}
