/*
 * Implements the CSS attribute selector that matches a value given exactly or followed by a
 * hyphen, written as [name|="value"]. toText builds the selector's text form with the escaped name
 * and quoted value, and getSelectorKey builds a key from the matcher-transformed name.
 * acceptsChild tests an element's attribute value against the stored value, case-insensitively for
 * attributes that HtmlElement reports as case-insensitive.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class AttributePrefixSelector extends VersionedNode {
   public String attributeName;
   public String attributeValue;
   public StringFilter matcher;

   public AttributePrefixSelector(StringFilter matcher, String attributeName, String attributeValue) {
      // Validation results are ignored.
      StringUtils.hasText(attributeName);
      Text2.equalsNullSafe(Text2.toUpperCaseChars(attributeName), attributeName);
      this.matcher = matcher;
      this.attributeName = attributeName;
      this.attributeValue = attributeValue;
   }

   @Override
   public final String toText(boolean plain) {
      // With plain output and the PipePrefixFilter matcher, the escaped name is used as is and the
      // matcher's transform is skipped.
      boolean skipTransform = plain && this.matcher == PipePrefixFilter.INSTANCE;
      String escapedName = CssEscaper.escapeIdentifier(this.attributeName);
      String quotedValue = CssEscaper.quoteDouble(this.attributeValue);
      String name = skipTransform?escapedName:this.matcher.transform(escapedName);
      return "[" + name + "|=\"" + quotedValue + "\"]";
   }

   @Override
   public final String getSelectorKey() {
      return this.matcher.transform(this.attributeName) + "|=" + this.attributeValue;
   }

   @Override
   public final boolean acceptsChild(LocaleInfo element, int index) {
      // A matcher that is a SelectorType never matches any element.
      if(this.matcher instanceof SelectorType) {
         return false;
      } else {
         String value = element.translate(this.attributeName);
         if(value == null) {
            return false;
         } else if(HtmlElement.isCaseInsensitive(this.attributeName)) {
            if(StringUtils.equalsNormalized(value, this.attributeValue)) {
               return true;
            }
         } else if(Text2.equalsNullSafe(value, this.attributeValue)) {
            return true;
         }

         // Apart from an exact match, the value must start with the stored value plus a hyphen.
         // For stored value "en", "en-US" matches because its first three chars equal "en-". A
         // value such as "e" is shorter than the prefix and is rejected before any substring is
         // taken.
         String prefix = this.attributeValue + "-";
         if(value.length() < prefix.length()) {
            return false;
         } else {
            int length = 0 + prefix.length();
            char[] chars = value.toCharArray();
            String head = new String(chars, 0, length);
            if(HtmlElement.isCaseInsensitive(this.attributeName)) {
               return StringUtils.equalsNormalized(head, prefix);
            } else {
               return Text2.equalsNullSafe(head, prefix);
            }
         }
      }
   }
}
