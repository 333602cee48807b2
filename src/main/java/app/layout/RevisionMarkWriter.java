package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.DateTimeValue;
import app.core.StringUtils;
import java.util.HashMap;

/**
 * Writes the revision marks (del/ins) and their formatting.
 */
public final class RevisionMarkWriter {

  public HashMap<String, Color2> authorColors;
  public SpacingConfig settings2;
  public Renderer writer;
  public Color2 defaultColor; //used instead of the author color when skipColor is set
  public boolean deleted; //indicates whether a deletion has been started
  public boolean inserted; //indicates whether an insertion has been started

  public RevisionMarkWriter(SpacingConfig settings, Renderer formatter) {
    settings2 = settings;
    writer = formatter;
    authorColors = new HashMap<>();
    defaultColor = ShadingTheme.lookupColor(12);
  }

  public static void writeRevisionAttrs(StyleBuilder3 attrs, String editor, DateTimeValue revisionDate)
  {
    if (StringUtils.hasText(editor))
      attrs.addAlias("-aw-revision-author", editor);
    // Both attributes are optional: an author without text or an EMPTY date is left out.
    if (!DateTimeValue.isSame(revisionDate, DateTimeValue.EMPTY))
      attrs.addAlias("-aw-revision-datetime", CharUtil.formatDateTime(revisionDate));
  }

  /**
   * Returns the color for deleted revisions of the given author.
   */
  public final Color2 deletedColor(String author)
  {
    // Any value other than 18 gives every author the same looked-up color; only 18 goes through
    // colorIdFor.
    if (settings2.getSecondaryValue() != 18)
      return ShadingTheme.lookupColor(settings2.getSecondaryValue());
    else
      //otherwise each author gets a color by order of first use
      return colorIdFor(author);

  }

  /**
   * Returns the color for inserted revisions of the given author.
   */
  public final Color2 insertedColor(String author)
  {
    if (settings2.getPrimaryValue() != 18)
      return ShadingTheme.lookupColor(settings2.getPrimaryValue());
    else
      return colorIdFor(author);

  }

  /**
   * Returns the color assigned to the author, assigning the next one on first use.
   */
  public final Color2 colorIdFor(String author)
  {
    if (authorColors.containsKey(author))
      return authorColors.get(author);
    else {
      // The map size is the number of authors seen so far, so the first author gets colorAt(0),
      // the second colorAt(1), and so on. Colors depend on first-use order and stay fixed for this
      // writer's lifetime.
      Color2 nextColor = ShadingTheme.paletteColor(authorColors.size());
      authorColors.put(author, nextColor);
      return nextColor;
    }
  }

  /**
   * Applies run formatting for the deleted revisions.
   */
  public final void applyDeletedRunProps(CharacterFormat2 props, String editor, boolean skipColor)
  {
    // Codes 1 to 7 take a color, and code 8 sets only a shadow. Inserted runs accept codes 1 to 6
    // only.
    if (settings2.getSecondaryCode() == 1
      || (settings2.getSecondaryCode() == 2)
      || (settings2.getSecondaryCode() == 3)
      || (settings2.getSecondaryCode() == 4)
      || (settings2.getSecondaryCode() == 5)
      || (settings2.getSecondaryCode() == 6)
      || (settings2.getSecondaryCode() == 7))
      //the following forms require color
      props.setHighlightRef(skipColor ? defaultColor : deletedColor(editor));

    //apply run formatting based on the configured mode
    switch (settings2.getSecondaryCode()) {
      case 8:
        //items are deleted by applying a shadow.
        props.setShadow(true);
        break;
      case 2:
        //for deleted, they have to be double strike and bold
        props.setBold(true);
        props.setDoubleStrike(true);
        break;
      case 3:
        //items are deleted by applying a vanish.
        props.setBoldComplex(true);
        props.setSpecVanish(true);
        break;
    }
  }

  public final void writeDeletion(boolean withMeta, boolean wantColor, String editor, DateTimeValue revisionDate, boolean skipColor)
  {
    // The flag lets endRevisions close this del element. It tracks a single open del, so
    // endRevisions must run before the next writeDeletion.
    deleted = true;
    writer.getStyle().pushNode("del", 0);

    StyleBuilder3 props = new StyleBuilder3();
    //build the revision style
    if (withMeta) {
      // Codes 6 and 7 set no text decoration, and codes 4 and 5 underline.
      switch (settings2.getSecondaryCode()) {
        case 2:
        case 3:
        case 0:
        case 1:
          props.setTextDecoration("none");
          break;
        case 4:
        case 5:
          props.setTextDecoration("underline");
          break;
        case 8:
          props.setTextDecoration("none");
          break;
      }

      if (settings2.getSecondaryCode() == 1
        || settings2.getSecondaryCode() == 4
        || settings2.getSecondaryCode() == 5
        || settings2.getSecondaryCode() == 6
        || settings2.getSecondaryCode() == 7)
        props.addColorValue("color", skipColor ? defaultColor : deletedColor(editor));
    }

    if (wantColor)
      writeRevisionAttrs(props, editor, revisionDate);

    // The style is written only when something was added, so an empty style is never emitted.
    if (props.getCount() != 0)
      writer.getFormatter().writeStyle(props);
  }

  /**
   * Applies run formatting for the inserted revisions.
   */
  public final void applyInsertedRunProps(CharacterFormat2 props, String editor, boolean skipColor)
  {
    if (settings2.getPrimaryCode() == 1
      || (settings2.getPrimaryCode() == 2)
      || (settings2.getPrimaryCode() == 3)
      || (settings2.getPrimaryCode() == 4)
      || (settings2.getPrimaryCode() == 5)
      || (settings2.getPrimaryCode() == 6))
      //these modes require color formatting
      props.setHighlightRef(skipColor ? defaultColor : insertedColor(editor));

    switch (settings2.getPrimaryCode()) {
      case 2:
        //for inserted revisions, they have to be double strike and bold
        props.setBold(true);
        props.setDoubleStrike(true);
        break;
      case 3:
        //items are inserted by applying a vanish.
        props.setBoldComplex(true);
        props.setSpecVanish(true);
        break;
    }
  }

  public final void writeInsertion(boolean withMeta, boolean wantColor, String editor, DateTimeValue revisionDate, boolean skipColor)
  {
    inserted = true;
    writer.getStyle().pushNode("ins", 0);

    StyleBuilder3 props = new StyleBuilder3();
    //build the revision style
    if (withMeta) {
      // Here codes 4 and 5 set no decoration, and code 6 gets line-through.
      switch (settings2.getPrimaryCode()) {
        case 2:
        case 3:
        case 0:
        case 1:
          props.setTextDecoration("none");
          break;
        case 6:
          props.setTextDecoration("line-through");
          break;
      }

      if ((settings2.getPrimaryCode() == 1
        || settings2.getPrimaryCode() == 4
        || settings2.getPrimaryCode() == 5
        || settings2.getPrimaryCode() == 6))
        //set the color
        props.addColorValue("color", skipColor ? defaultColor : insertedColor(editor));
    }
    if (wantColor)
      writeRevisionAttrs(props, editor, revisionDate);

    if (props.getCount() != 0)
      writer.getFormatter().writeStyle(props);
  }

  /**
   * Ends revisions if there is any active.
   */
  public final void endRevisions()
  {
    // Each flag is cleared as its element is closed, so a repeated call writes nothing.
    if (deleted) {
      deleted = false;
      writer.getStyle().appendText("del");
    }

    if (inserted) {
      inserted = false;
      writer.getStyle().appendText("ins");
    }
  }

}
