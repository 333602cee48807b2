/*
 * Unescapes XML character references and the five predefined entities with a two-state scanner.
 * State 0 copies text, and state 1 collects an entity name after an ampersand. Unknown names,
 * malformed numbers, names that are too long and a reference left open at the end are all copied
 * back as written, with their ampersand.
 */
package app.layout;

import app.core.CharUtil;
import app.core.EntityMap;
import app.core.Formatter;

public final class XmlEntities
{
  public static EntityMap ENTITIES = new EntityMap();

  public static String unescapeXml(String str)
  {
    // Null and empty inputs are returned as given.
    if(str == null) {
      return null;
    }
    if(str.length() == 0) {
      return str;
    }

    final StringBuilder sb = new StringBuilder(str.length());
    final StringBuilder entity = new StringBuilder(10);
    int state = 0;
    for(int i = 0; i < str.length(); ++i) {
      if(state == 0) {
        if(str.charAt(i) != '&') {
          sb.append(str.charAt(i));
        }
        else {
          state = 1;
        }
      }
      else {
        switch(str.charAt(i)) {
        // A second ampersand flushes the first one and its collected text as plain text and stays
        // in state 1, so 'a&&amp;' becomes 'a&&'.
        case '&':
          sb.append('&');
          Formatter.appendObject(sb, entity);
          entity.setLength(0);
          break;
        case ';':
          // An empty name, as in '&;', is kept as written.
          if(entity.length() == 0) {
            Formatter.appendNonNull(sb, "&;");
          }
          else {
            if(entity.charAt(0) == '#') {
              try {
                // '#' followed by digits is read as decimal, and '#x' or '#X' as hex: '&#65;' and
                // '&#x41;' both give 'A'. The value is cast to char.
                if(entity.charAt(1) != 'x' && entity.charAt(1) != 'X') {
                  final int code = CharUtil.parseInt(entity.substring(1, entity.length() - 1 + 1));
                  sb.append((char) code);
                }
                else {
                  final int code = CharUtil.parseHex(entity.substring(2, entity.length() - 2 + 2));
                  sb.append((char) code);
                }
              } catch(Exception ex) {
                // Any failure, including charAt(1) on a bare '#', puts the text back as written,
                // so '&#;' stays '&#;'.
                sb.append('&');
                Formatter.appendObject(sb, entity).append(';');
              }
            }
            else {
              final char resolved = XmlEntities.ENTITIES.get(entity.toString());
              // Names not in ENTITIES, such as 'nbsp', are copied back unchanged with their
              // ampersand and semicolon.
              if(EntityMap.isMissing(resolved)) {
                sb.append( '&');
                Formatter.appendObject(sb, entity).append(';');
              }
              else {
                sb.append(resolved);
              }
            }
          }
          // Clearing the buffer and going back to state 0 after every semicolon keeps one name
          // from running into the next reference.
          entity.delete(0, entity.length() + 0);
          state = 0;
          break;
        default:
          entity.append(str.charAt(i));
          // Names longer than nine characters are copied through unchanged.
          if(entity.length() > 9) {
            sb.append('&');
            Formatter.appendObject(sb, entity);
            entity.setLength(0);
            state = 0;
            break;
          }
          break;
        }
      }
    }
    // A reference with no closing semicolon at the end, such as the tail of 'x&amp', is emitted as
    // '&amp'.
    if(state != 0) {
      sb.append('&');
      Formatter.appendObject(sb, entity);
    }
    return sb.toString();
  }

  /**
   * Only these five names are registered, so any other named entity passes through unchanged.
   */
  static
  {
    XmlEntities.ENTITIES.add("quot", '"');
    XmlEntities.ENTITIES.add("amp", '&');
    XmlEntities.ENTITIES.add("apos", '\'');
    XmlEntities.ENTITIES.add("lt", '<');
    XmlEntities.ENTITIES.add("gt", '>');
  }
}
