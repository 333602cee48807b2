/*
 * Reads shape geometry markup into a ShapeDef. parseGeometry dispatches on a custGeom or prstGeom
 * element; for a preset, parsePreset first builds the shape from PresetShapeDefinitions markup,
 * and the element's own children are then read over it. parseChildren walks the current element's
 * children, filling adjust values, guides, paths, the text rectangle, handles and connection
 * sites, and records each guide name in usedNames. After the children are read, connection sites
 * whose coordinates or angle are neither numbers nor known guide names are dropped with a warning.
 * The shared usedNames set must therefore span both the preset markup and the instance markup.
 */
package app.layout;

import app.core.CharUtil;
import app.core.IdentitySet;
import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class GeometryParser extends BaseEffectReader {

  /**
   * Child tags are dispatched by their index in this list, so the case numbers in the switches
   * below depend on this order.
   */
  public static final StringIndexMap TAG_NAMES;

  public XmlTokenReader reader;

  public ParseState listener;

  /**
   * Guide names seen so far; they are checked when connection sites are validated.
   */
  public IdentitySet<String> usedNames = new IdentitySet<>();

  public GeometryParser(XmlTokenReader reader, ParseState listener) {
    super();
    this.reader = reader;
    this.listener = listener;
  }

  static {
    TAG_NAMES = new StringIndexMap("custGeom", "prstGeom", "pathLst", "avLst",
        "gdLst", "rect", "ahLst", "cxnLst", "cxn", "pos", "x", "y", "l", "t",
        "r", "b", "gd", "path", "ahPolar", "ahXY");
  }

  public static ShapeDef parsePreset(String presetName) {
    return parsePreset(presetName, new IdentitySet<>());
  }

  /**
   * Returns null when no markup is known for the name. The caller passes its own name set, so
   * guides declared by the preset also count during the caller's later validation.
   */
  private static ShapeDef parsePreset(String presetName, IdentitySet<String> names) {
    PresetShapeDefinitions p = new PresetShapeDefinitions();
    String markup = p.resolve(presetName);
    if (!StringUtils.hasText(markup)) {
      return null;
    }
    String element;
    // Drops the first and last five characters of the rect preset markup and wraps the rest in
    // rect1 tags. This keeps the root element's name from being the rect tag that parseChildren
    // handles as a text rectangle.
    if ("rect".equals(presetName)) {
      markup = "<rect1" + markup.substring(5, (markup.length() - 10) + 5) + "rect1>";
      element = "rect1";
    } else {
      element = presetName;
    }
    GeometryParser parser = new GeometryParser(new XmlTokenReader(markup, null), null);
    parser.usedNames = names;
    ShapeDef result = new ShapeDef();
    result.setName(presetName);
    // Preset parsing passes preset true, which is forwarded to every guide and adjust value added
    // here.
    parser.parseChildren(element, true, result);
    return result;
  }

  public static ShapeDef parseGeometry(XmlTokenReader reader, ParseState listener) {
    GeometryParser geom = new GeometryParser(reader, listener);
    switch (TAG_NAMES.indexOf(geom.reader.getText())) {
      case 0: {
        ShapeDef result = new ShapeDef();
        geom.parseChildren("custGeom", false, result);
        return result;
      }
      // The preset definition is parsed first, and the prstGeom children are then read into the
      // same ShapeDef with preset false. An unknown preset returns an empty ShapeDef without
      // reading the prstGeom children.
      case 1: {
        ShapeDef result = parsePreset(geom.reader.findAttribute("prst", ""), geom.usedNames);
        if (result == null) {
          return new ShapeDef();
        }
        geom.parseChildren("prstGeom", false, result);
        return result;
      }
      // Any other element is skipped entirely, and an empty ShapeDef is returned.
      default: {
        BaseEffectReader.skipElement(geom.reader);
        break;
      }
    }
    return new ShapeDef();
  }

  /**
   * Returns false for an empty value. When required is true, it also warns and skips the rest of
   * the current element, so the caller must not read that element further.
   */
  public final boolean checkMarkup(String value, boolean required) {
    boolean matched = true;
    if (!StringUtils.hasText(value)) {
      if (required) {
        Warnings.reportAt(reader.getErrorHandler(), 0x01000000, 2,
            "Node is unable to accept markup, markup ignored.");
        reader.skipElement2();
      }
      matched = false;
    }
    return matched;
  }

  /**
   * Calls ensureLevelOne on the listener, and only for values that XmlTokenReader treats as a
   * measure. Preset parsing has no listener, so this does nothing there.
   */
  public final void markReferenced(String value) {
    if (listener == null) {
      return;
    }
    if (XmlTokenReader.isMeasure(value)) {
      listener.ensureLevelOne();
    }
  }

  public final void parseChildren(String parentTag, boolean preset,
      ShapeDef result) {
    boolean markup;
    String xValue;
    String yValue;
    CloneableStyle2 vector;
    AliasNameMatcher point;
    String angle;
    String xVal;
    String yVal;
    LengthPair point2;
    // Reads children until the parentTag element closes. Unknown children are skipped so the
    // reader stays aligned with the markup.
    while (reader.containsChild(parentTag)) {
      switch (TAG_NAMES.indexOf(reader.getText())) {
        default: {
          BaseEffectReader.skipElement(reader);
          break;
        }
        case 2: { // pathLst
          while (reader.containsChild("pathLst")) {
            switch (TAG_NAMES.indexOf(reader.getText())) {
              default: {
                BaseEffectReader.skipElement(reader);
                break;
              }
              case 17: {
                result.addPath(VmlPathReader.readPath(reader, listener));
                break;
              }
            }
          }
          break;
        }
        case 3: { // avLst
          readAdjustList(result.getTransform(), preset, reader, usedNames);
          break;
        }
        case 4: { // gdLst
          while (reader.containsChild("gdLst")) {
            switch (TAG_NAMES.indexOf(reader.getText())) {
              default: {
                BaseEffectReader.skipElement(reader);
                break;
              }
              case 16: {
                readGuide(false, result.getTransform(), preset, reader,
                    usedNames);
                break;
              }
            }
          }
          break;
        }
        // Any of the four edge attributes that is absent stays an empty string, and nested
        // children of the rect element are skipped.
        case 5: {
          xValue = "";
          yValue = "";
          String right = "";
          String bottom = "";
          while (reader.hasDeclaredAttributes()) {
            switch (TAG_NAMES.indexOf(reader.getText())) {
              default: {
                break;
              }
              case 12: {
                xValue = reader.getPrefix();
                markReferenced(xValue);
                break;
              }
              case 13: {
                yValue = reader.getPrefix();
                markReferenced(yValue);
                break;
              }
              case 14: {
                right = reader.getPrefix();
                markReferenced(right);
                break;
              }
              case 15: {
                bottom = reader.getPrefix();
                markReferenced(bottom);
                break;
              }
            }
          }
          while (reader.containsChild("rect")) {
            BaseEffectReader.skipElement(reader);
          }
          result.setGeometry(new RectSpec(xValue, yValue, right, bottom));
          break;
        }
        case 6: {
          while (reader.containsChild("ahLst")) {
            switch (TAG_NAMES.indexOf(reader.getText())) {
              default: {
                BaseEffectReader.skipElement(reader);
                break;
              }
              // ahPolar records its angle and radius guide references, and ahXY records its x and
              // y guide references. Both go into the same segments list in document order.
              case 18: {
                vector = new CloneableStyle2();
                vector.setPrimaryName(reader.findAttribute("gdRefAng", ""));
                vector.setAlternateName(reader.findAttribute("gdRefR", ""));
                result.getSegments().add(vector);
                break;
              }
              case 19: {
                point = new AliasNameMatcher();
                point.setName(reader.findAttribute("gdRefX", ""));
                point.setAlias(reader.findAttribute("gdRefY", ""));
                result.getSegments().add(point);
                break;
              }
            }
          }
          break;
        }
        case 7: {
          while (reader.containsChild("cxnLst")) {
            switch (TAG_NAMES.indexOf(reader.getText())) {
              default: {
                BaseEffectReader.skipElement(reader);
                break;
              }
              // A cxn without an ang attribute is reported and skipped by checkMarkup. Otherwise,
              // each pos child with both x and y set overwrites the site's point, so the last
              // valid pos wins.
              case 8: {
                angle = reader.findAttribute("ang", "");
                markup = checkMarkup(angle, true);
                if (!markup) {
                  break;
                }
                StyleHolder p = new StyleHolder(angle);
                while (reader.containsChild("cxn")) {
                  switch (TAG_NAMES.indexOf(reader.getText())) {
                    default: {
                      BaseEffectReader.skipElement(reader);
                      break;
                    }
                    case 9: {
                      xVal = "";
                      yVal = "";
                      while (reader.hasDeclaredAttributes()) {
                        switch (TAG_NAMES.indexOf(reader.getText())) {
                          default: {
                            break;
                          }
                          case 10: {
                            xVal = reader.getPrefix();
                            break;
                          }
                          case 11: {
                            yVal = reader.getPrefix();
                            break;
                          }
                        }
                      }
                      markup = checkMarkup(xVal, false);
                      if (!markup) {
                        break;
                      }
                      markup = checkMarkup(yVal, false);
                      if (!markup) {
                        break;
                      }
                      point2 = new LengthPair(xVal, yVal);
                      p.setShapeStyle(point2);
                      break;
                    }
                  }
                }
                // A site that never received a valid pos is reported and not stored.
                if (p.getShapeStyle() == null) {
                  Warnings.reportAt(reader.getErrorHandler(),
                      0x01000000, 2,
                      "Node is unable to accept markup, markup ignored.");
                } else {
                  result.getDashes().add(p);
                }
                break;
              }
            }
          }
          break;
        }
      }
    }
    // The name check runs only after all children are read, so a guide declared after the
    // connection list still counts. Each of x, y and ang must parse as a number or match a
    // recorded guide name; for example, x "50" passes, while x "adj" passes only if a guide named
    // adj was read. Failing sites are reported and left out of the rebuilt list.
    if (result.getDashes().size() == 0) {
      return;
    }
    ArrayList<StyleHolder> cxnLst = new ArrayList<>();
    for (StyleHolder p : result.getDashes()) {
      angle = p.getTextStyle().getText();
      point2 = p.getShapeStyle();
      xVal = point2.getFirst().getText();
      yVal = point2.getSecond().getText();
      double x = CharUtil.parseNumber(xVal);
      double y = CharUtil.parseNumber(yVal);
      double ac = CharUtil.parseNumber(angle);
      boolean b = true;
      if (Double.isNaN(x) && !usedNames.contains(xVal)) {
        b = false;
      }
      if (Double.isNaN(y) && !usedNames.contains(yVal)) {
        b = false;
      }
      if (Double.isNaN(ac) && !usedNames.contains(angle)) {
        b = false;
      }
      if (!b) {
        Warnings.reportAt(reader.getErrorHandler(), 0x01000000, 2,
            "Node is unable to accept markup, markup ignored.");
        continue;
      }
      ListUtils.addAndGetIndex(cxnLst, p);
    }
    result.setDashes(cxnLst);
  }

  /**
   * Reads a single guide as a non-adjust preset guide, without recording its name.
   */
  public static void readGuides(GuideSet result, XmlTokenReader reader) {
    readGuide(false, result, true, reader, null);
  }

  /**
   * Reads an avLst list without tracking guide names.
   */
  public static void readAdjustValues(GuideSet result, boolean preset,
      XmlTokenReader reader) {
    readAdjustList(result, preset, reader, null);
  }

  public static void readAdjustList(GuideSet result, boolean preset,
      XmlTokenReader reader, IdentitySet<String> names) {
    while (reader.containsChild("avLst")) {
      switch (TAG_NAMES.indexOf(reader.getText())) {
        default: {
          BaseEffectReader.skipElement(reader);
          break;
        }
        case 16: {
          readGuide(true, result, preset, reader, names);
          break;
        }
      }
    }
  }

  /**
   * Skips a guide whose name or formula is empty. Adjust values go to addGuideB and other guides
   * to addGuideC, and the name is recorded when a name set is supplied.
   */
  public static void readGuide(boolean isAdjust, GuideSet result,
      boolean preset, XmlTokenReader reader, IdentitySet<String> names) {
    String name = reader.findAttribute("name", "");
    String fmla = reader.findAttribute("fmla", "");
    if (Text2.equalsNullSafe(fmla, "")
        || Text2.equalsNullSafe(name, "")) {
      return;
    }
    if (isAdjust) {
      result.addGuideB(name, fmla, preset);
    } else {
      result.addGuideC(name, fmla, preset);
    }
    if (names != null) {
      names.add(name);
    }
  }
}
