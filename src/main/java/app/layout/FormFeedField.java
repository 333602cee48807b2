/*
 * Name lookup that returns 1 when FORM_FEED.indexOf gives 0 for the segment, and 0 for any other
 * result.
 */
package app.layout;

import app.core.StringIndexMap;

public class FormFeedField extends ContentNode2 implements NameLookup {
   public static final StringIndexMap FORM_FEED = new StringIndexMap("\\f");

   @Deprecated
   @Override
   public int indexOf(String segmentValue) {
      return FORM_FEED.indexOf(segmentValue) != 0 ? 0 : 1;
   }
}
