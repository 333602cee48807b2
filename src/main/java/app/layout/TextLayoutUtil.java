/*
 * Static helpers that create and format a field's result paragraph. makeSegment and prepareRun
 * place a DocumentEditor after the field's end marker and add a paragraph, attachWriter appends an
 * empty run, and renderTabText measures the run's leading text to choose a tab position. Positions
 * come from level-based properties built by tabPosition and are added through placeAt;
 * applyFontSettings fills the run's font properties.
 */
package app.layout;

import app.core.CharUtils;
import app.core.MathUtil;
import app.core.Text2;

/**
 * Static layout helpers for TOC and field rendering.
 */
public final class TextLayoutUtil
{
    /**
     * Returns the paragraph's last tab stop only if its kind is 2. A null element, a missing or
     * empty tab list, or any other kind gives null.
     */
    public static Dimensions2 findLastBreak(final DocumentElement docElt)
    {
        if ( docElt == null )
            return null ;

        TabStopList tabs = docElt.getLineBreaker().getTabs() ;
        if ( tabs == null )
            return null ;
        if ( tabs.size() == 0 )
            return null ;
        if ( tabs.getTabStop(tabs.size() - 1).getKind() != 2 )
            return null ;
        return tabs.getTabStop(tabs.size() - 1) ;
    }

    public static DocumentEditor makeSegment(final ContentNode2 fld)
    {
        DocumentEditor segment = new DocumentEditor((Document2) fld.getStart().getDocument()) ;
        int fType = fld.getType() ;
        boolean positioned = false ;
        // Types 13 and 8 get an extra paragraph at the field, type 73 does not, and any other type
        // throws IllegalArgumentException.
        switch ( fType )
        {
            case 13:
            case 8:
                positioned = true ;
                break ;
            case 73:
                positioned = false ;
                break ;
            default:
                throw new IllegalArgumentException() ;
        }
        if ( positioned && fld.getStart().hasNoDocumentAncestor() == false )
        {
            // When the field's position and its end marker have different parents, the new
            // paragraph goes at the position's enclosing table instead of at the end marker.
            // Either way, the editor ends at the end marker.
            if ( fld.getPosition().getParent() != fld.getEndMarker().getParent() )
                segment.moveToNode(fld.getPosition().getEnclosingTable()) ;
            else
                segment.moveToNode(fld.getEndMarker()) ;

            segment.insertParagraph() ;
        }
        segment.moveToNode(fld.getEndMarker()) ;
        return segment;
    }

    static public Node5 attachWriter(DocumentEditor segment)
    {
        TextRun6 run1 = new TextRun6(segment.getDocument()) ;
        segment.getCurrentParagraph().appendChild(run1) ;
        return run1 ;
    }

    public static ParagraphProperties tabPosition(int depth, Document2 doc)
    {
        // A style found in the document is used as is. Otherwise the built-in style is cloned and
        // given a space after of (depth - 1) * 11, for example 33.0 at depth 4.
        int hdLevel = TocField.mapLevelToStyle(depth) ;
        Style2 style = doc.getStyleAccess().fetchStyle(hdLevel, false) ;

        ParagraphProperties rprp = null ;
        if ( style != null )
        {
            StyleProperties2 sprp = style.collectProps(0) ;
            rprp = new ParagraphProperties(sprp, doc.getStyleAccess()) ;
            return rprp ;
        }

        Style2 dfltStyle = doc.getStyleAccess().getBuiltInStyles().fetchStyle(hdLevel, false) ;
        rprp = new ParagraphProperties((Copyable)dfltStyle.getParaProps().cloneDetached(),doc.getStyleAccess() ) ;
        rprp.setSpaceAfter((depth - 1) * 11.0) ;
        return rprp ;
    }

    public static void applyFontSettings(final Document2 doc,
                                          final IndexedObjectStore props)
    {
        // Keys 230 and 240 always get a font, while 270, 235 and 350 are set only when the
        // spelling cache is enabled. Theme fonts are used when the document has a content node,
        // and fixed names otherwise.
        final boolean spellCheck = doc.getSpellingCache().isEnabled() ;
        if ( doc.getContentNode() != null )
        {
            props.setElement(230,StringEncoder.fromThemeFont(131076)) ;
            props.setElement(240,StringEncoder.fromThemeFont(131076)) ;

            if ( spellCheck )
            {
                props.setElement(270,StringEncoder.fromThemeFont(131074)) ;
                props.setElement(235,StringEncoder.fromThemeFont(131075)) ;
            }
        }
        else
        {
            props.setElement(230,StringEncoder.fromName("Calibri")) ;
            props.setElement(240,StringEncoder.fromName("Calibri")) ;

            if ( spellCheck )
            {
                props.setElement(270,StringEncoder.fromName("Arial")) ;
                props.setElement(235,StringEncoder.fromName("Calibri")) ;
            }
        }

        props.setElement(190,22) ;
        if ( spellCheck )
            props.setElement(350,22) ;

        props.setElement(440, BoolEx.TRUE) ;
    }

    public static void adjustFirstLine(final DocumentEditor segment,
                                       final DocumentElement el1)
    {
        Dimensions2 tbsLast = findLastBreak(segment.getCurrentParagraph()) ;
        // A paragraph that already ends with a kind-2 tab stop is left alone.
        if ( tbsLast != null )
            return ;

        DocumentNode section = segment.getCurrentSectionNode() ;
        int span = section.getPropertyStore().getColumnCount() ;
        // Width is divided by 20 and, with several columns, shared out after the gutters. For
        // example, a text width of 9360 and a gutter of 720 in two columns give (468 - 36) / 2 =
        // 216, so the stop lands at 215.5.
        double wd = section.getPropertyStore().getTextWidth(true) / 20.0D ;
        if ( span > 1 )
        {
            double margin = section.getPropertyStore().getGutter() / 20.0D * (span - 1) ;
            wd = (wd - margin) / span ;
        }
        Dimensions2 tbs = findLastBreak(el1) ;
        // The leader comes from the extent of el1's last kind-2 tab stop, or is 1 when it has
        // none.
        int ftyp = 1 ;
        if ( tbs != null )
            ftyp = tbs.getExtent() ;
        placeAt(segment.getCurrentParagraph(), wd - 0.5, 2, ftyp) ;
    }

    public static void prepareRun(final ContentNode2 src,
                                  final DocumentEditor segment,
                                  int styleId)
    {
        segment.moveToNode(src.getEndMarker()) ;
        segment.insertParagraph() ;
        segment.moveToNode(segment.getCurrentParagraph().getLastChild()) ;

        TextProperties2 paraRpr = (TextProperties2)src.getStart().getEnclosingTable().getPropertyMap().cloneDetached() ;
        boolean spellCheck = segment.getDocument().getSpellingCache().isEnabled() ;
        // The hidden flag and the keep-lines setting are read before their properties are cleared
        // and restored afterwards, but only when the spelling cache is enabled.
        boolean hadHyperlink = spellCheck && segment.getTrackChanges().isHiddenFlag() ;
        segment.getTrackChanges().clearProperties() ;
        segment.getTrackChanges().setCharacterStyleById(styleId) ;
        if ( hadHyperlink )
            segment.getTrackChanges().setHidden(true) ;

        hadHyperlink = spellCheck && segment.getCurrentParagraph().getLineBreaker().isKeepLines() ;
        segment.getCurrentParagraph().getLineBreaker().clear() ;
        if ( hadHyperlink )
            segment.getCurrentParagraph().getLineBreaker().setKeepLines(true) ;

        // The properties of the field start's enclosing table were cloned before any change, and
        // they are copied onto the new paragraph last.
        paraRpr.copyAttributesTo(segment.getCurrentParagraph().getPropertyMap()) ;
    }

    public static void placeAt(final DocumentElement el1, double pos,
                               int aln, int lead)
    {
        ParagraphProperties paraRpr = el1.getLineBreaker() ;
        Dimensions2 htbx = paraRpr.getStyle().getTableInfo().getTabs().getTabStopAt(pos) ;
        // A tab is added only when the style has no stop at that position or the stop found is of
        // a special kind, so ordinary style stops are not duplicated.
        if ( htbx == null || htbx.isSpecialKind() )
            paraRpr.getTabs().addTab(pos,aln,lead) ;
    }

    public static void renderTabText(final TextRun6 text, int level)
    {
        Text2.indexOf(text.getText(),ControlChars.CHAR_TAB) ;
        String txt = TextExtractor2.extractTextDefault(new NodeRange3(text.getEnclosingTable().getFirstChild(), true, text, false)) ;

        Document2 document = (Document2) text.getDocument() ;
		CharacterFormat2 chrProps = text.getLayoutCache() ;
		float fontSize = (float) chrProps.getRightIndent() ;
        double textWd = document.getSettings().createLayoutFont(chrProps.getDefaultFont(),
            		fontSize, chrProps.getStyleFlags()).getStringWidth(txt) ;

       ParagraphProperties curRank = tabPosition(level, document) ;
       double leftIndent = curRank.getSpaceBefore() ;
       // The right edge of the measured text is spaceAfter plus spaceBefore of the level's
       // properties plus the measured width.
       double textRight = curRank.getSpaceAfter() + leftIndent + textWd ;

       double rightWd = 0 ;
       double newPos = textRight ;

       ParagraphProperties preRank = tabPosition(level, document) ;
       double firstLine = preRank.getSpaceBefore() ;
       double L = preRank.getSpaceAfter() ;
       if (firstLine < 0.0)
			rightWd = L - textRight ;

		TabStopList tbXrr = preRank.getTabs() ;
		Dimensions2 curTbs = null ;
		if ( tbXrr != null )
        	curTbs = tbXrr.findNextTabStop(textRight) ;
        // Only a following stop of kind 0 is used. Its width is capped by rightWd when that is
        // positive and smaller, and a non-positive width yields -Double.MAX_VALUE instead.
        boolean isLeft = curTbs != null && curTbs.getKind() == 0 ;

        if ( isLeft )
        {
        		double tabWd = curTbs.getPoints() - textRight ;
			if ( rightWd > 0.0f && rightWd < tabWd )
                tabWd = rightWd ;
             if ( tabWd > 0.0f )
                newPos = textRight + tabWd ;
             else
                newPos = -Double.MAX_VALUE ;
        }
        else
            newPos = -Double.MAX_VALUE ;

		// The fallback starts 11 past textRight. It uses the current level's spaceAfter when
		// spaceBefore is negative and that value lies further right; otherwise it tries deeper
		// levels up to 9 and takes the first spaceAfter beyond newPos. For example, a textRight of
		// 100 and a next-level spaceAfter of 144 give 144.
		if (MathUtil.isUndefined(newPos))
        {
        		newPos = textRight + 11.0 ;
           	while (true)
            {
            	ParagraphProperties currentPs = tabPosition(level, document) ;
	        	double Lfg = currentPs.getSpaceBefore() ;
	            double Rfg = currentPs.getSpaceAfter() ;

				double tabWd = 0.0f ;
		        if (Lfg < 0.0)
		        {
		            tabWd = Rfg - newPos ;
		        }

				if ( !(tabWd > 0.0f) )
		            tabWd = 0 ;
		        if ( tabWd > 0 )
                {
		            newPos = newPos + tabWd ;
		            break ;
                }
		        if ( level >= 9 )
		            break;
		        level = level + 1 ;	// if the next level has a new position, use it
		        double anewPos = tabPosition(level, document).getSpaceAfter() ;
		        if ((anewPos - newPos) > 0.0f)
		        {
		            newPos = anewPos ;
		            break ;
		        }
            }
        }

        // The chosen position is placed as a tab with alignment and leader 0, then the run itself
        // receives the font settings.
        placeAt(text.getEnclosingTable(), newPos, 0, 0) ;
        applyFontSettings((Document2) text.getDocument(),text ) ;
    }

    public static int[] tabWidths =
            new int[]{1292, 1302, 1340, 1310, 1430, 1520, 1500, 1490, 1330, 1320, 1290, 1300, 1480,
                    1660} ;

	public static int firstCharClass(String text)
		{
		// Null gives -1 and an empty string gives -2; otherwise the result is the class of the
		// first character from CharUtils.classify.
		if (text == null)
			return -1 ;
        if (text.length() == 0)
            return -2 ;
		char ch = text.charAt(0) ;
        return CharUtils.classify(ch) ;
		}

}
