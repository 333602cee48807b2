package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;

/**
 * Reads custom document properties from a package's custom properties part into the
 * document's custom property container.
 *
 * <p>
 * Handles property types: {@code lpwstr} (string with optional link target),
 * {@code filetime} (date), {@code r8} (double), {@code i4} (integer),
 * {@code bool} (boolean).
 */
public final class DocumentPropertiesReader {

  public static final StringIndexMap propertyNames = new StringIndexMap("property",
      "fmtid", "pid", "name", "linkTarget", "bool", "i4", "r8", "lpwstr", "filetime");

  /**
   * Reads each {@code property} element, taking its {@code name} and
   * {@code linkTarget} attributes and its typed value.
   *
   * @param part
   *               the source package part handle
   * @throws Exception
   *                   if reading fails
   */
  public static void readCustomProperties(StreamImporter part) throws Exception {
    // Without a cursor for the part, the container is left unchanged.
    var xpp = part.openPart(part.getPartNames().customProperties());
    if (xpp == null) {
      return;
    }

    var props = part.getDocument().getNodeMap();
    while (xpp.containsChild("Properties")) {
      // Index 0 is "property". Any other child of Properties is skipped.
      if (propertyNames.indexOf(xpp.getName()) != 0) {
        xpp.skipElement();
        continue;
      }

      String propName = null;
      String linkTarget = null;
      // Indices 3 and 4 are name and linkTarget. A property without a non-blank name never has its
      // value elements read.
      while (xpp.hasDeclaredAttributes()) {
        var index = propertyNames.indexOf(xpp.getName());
        if (index == 3) {
          propName = xpp.getPrefix();
        } else if (index == 4) {
          linkTarget = xpp.getPrefix();
        }
      }

      if (StringUtils.hasText(propName)) {
        while (xpp.containsChild("property")) {
          // Case numbers are positions in propertyNames: 5 bool, 6 i4, 7 r8, 8 lpwstr, 9 filetime.
          // Only case 8 attaches linkTarget.
          switch (propertyNames.indexOf(xpp.getText())) {
          case 5:
            props.getOrPutAttribute(propName, xpp.readBooleanLocal());
            break;
          case 6:
            props.getOrPutAttribute(propName, CharUtil.parseInt(xpp.getLocalName()));
            break;
          case 7:
            props.getOrPutAttribute(propName, CharUtil.parseDouble(xpp.getLocalName()));
            break;
          case 8:
            var property = props.getOrPutAttribute(propName, xpp.getLocalName());
            if (StringUtils.hasText(linkTarget)) {
              property.setDescription(linkTarget);
            }
            break;
          case 9:
            props.getOrPutAttribute(propName, CharUtil.parseDateTime(xpp.getLocalName()));
            break;
          default:
            xpp.skipElement();
          }
        }
      }
    }
  }

}
