/*
 * Presents a paragraph's list-label formatting through the IndexedObjectStore key/value interface.
 * Reads through getElement check the paragraph's direct attributes first, then the base style's
 * numbering info, then the style found by the base style's istd, and finally style 0. Writes,
 * removals and clear go only to the current list paragraph properties from listContext, and throw
 * IllegalStateException when there is none. Label state (name arrays and ListCursor levels) is
 * filled per generation by setLevel, or copied from the document's own proxy by resolve.
 * buildProperties assembles the key set for a paragraph mark.
 */
package app.layout;

import app.core.ArrayUtils;

// view of a paragraph's properties; list label attributes are redirected to the current list paragraph properties
public class ParagraphProxy
	implements IndexedObjectStore
{
	public DocumentElement document;
	public ListFormat listContext;
	public CharacterFormat2 labelHelper;
	public String[] primaryNames;
	public ListCursor primaryLevel;
	public String[] secondaryNames;
	public ListCursor secondaryLevel;
	
	public ParagraphProxy(DocumentElement document)
	{
		this.document = document;
		this.listContext = document.getSpanProcessor();
	}

	/**
	 * Generation 0 fills the primary slots; any other value fills the secondary slots, so
	 * generations 1, 2 and so on overwrite the same secondary pair.
	 */
	public final void setLevel(String[] names,ListCursor level,int generation)
	{
		if (generation == 0)
		{
			primaryNames = names;
			primaryLevel = level;
		}
		else
		{
			secondaryNames = names;
			secondaryLevel = level;
		}
	}
	
	public final boolean hasPrimaryNames()
	{
		return ArrayUtils.hasStrings(primaryNames);
	}
	
	public final boolean hasSecondaryNames()
	{
		return ArrayUtils.hasStrings(secondaryNames);
	}
	
	public final String getPrimaryName()
	{
		return ArrayUtils.join(primaryNames);
	}
	
	public final String[] getPrimaryNameArray()
	{
		return primaryNames;
	}
	
	public final String[] getPrimaryNameList()
	{
		return primaryNames;
	}
	
	public final String getSecondaryName()
	{
		return ArrayUtils.join(secondaryNames);
	}
	
	public final String[] getSecondaryNameList()
	{
		return secondaryNames;
	}
	
	public final ParagraphProperties6 getCurrentSection()
	{
		return listContext.getList();
	}
	
	public final int getPrimaryLevelWidth()
	{
		// Without a cursor the width falls back to 2; otherwise it is the left indent of the
		// cursor's current item.
		return primaryLevel == null ? 2 : primaryLevel.currentItem().getIndentLeft();
	}
	
	public final int getSecondaryLevelWidth()
	{
		return secondaryLevel == null ? 2 : secondaryLevel.currentItem().getIndentLeft();
	}
	
	public final int getSecondaryLevelCount()
	{
		// Without a secondary cursor the count is 0; otherwise it is whatever the cursor still has
		// remaining.
		return secondaryLevel == null ? 0 : secondaryLevel.remaining();
	}
	
	public final ListCursor getPrimaryLevel()
	{
		return primaryLevel;
	}
	
	public final ListCursor getSecondaryLevel()
	{
		return secondaryLevel;
	}
	/**
	 * Takes the label state (names and cursors) computed for the paragraph's own list label, so a
	 * proxy made apart from the paragraph reads the same label.
	 */
	public final void resolve()
	{
		// When the document's proxy is this one nothing changes. Otherwise the four fields are
		// assigned by reference, so both proxies then share the same arrays and cursors.
		ParagraphProxy own = document.getBorderTracker();
		if (own != this)
		{
			primaryNames = own.primaryNames;
			primaryLevel = own.primaryLevel;
			secondaryNames = own.secondaryNames;
			secondaryLevel = own.secondaryLevel;
		}
	}
	
	// collect the property keys of the paragraph mark, adding those of the list paragraph as needed
	public final TextProperties2 buildProperties(boolean captureListAttrs2,int n)
	{
		TextProperties2 map = document.createPropertyMap(n);

		// Keys 140, 130 and 370 are added in every case.
		map.addKey(140);
		map.addKey(130);
		map.addKey(370);
		
		if (!captureListAttrs2)
		{
			// Keys 80 and 300 are added only when list attributes are not captured.
			map.addKey(80);
			map.addKey(300);
		}

		// Bit 8 of n picks the argument to resolveNumbering: n = 12 gives 12 & 8 = 8, so true; n =
		// 4 gives false.
		ParagraphProperties6 numbering = document.resolveNumbering((n & 8) != 0);
		
		if (numbering != null)
		{
			// Font code 23 is the same condition under which getElement routes keys 60 and 70 past
			// the direct attributes.
			if (numbering.getFontCode() == 23)
			{
				map.addKey(70);
				map.addKey(60);
			}
			
			if (numbering.getAttributeStorage().hasKey(50))
			{
				// When the numbering storage holds key 50, key 190 is copied from the run
				// properties of style 0, if that style exists.
				Style2 leadingSect = document.getDocument2().getStyleAccess().findStyleById(0,false);
				
				if (leadingSect != null)
					leadingSect.getRunProps().copyKeyTo(map,190);
			}

			// add list-specific direct attributes
			if (captureListAttrs2)
				numbering.getAttributeStorage().copyAttributesTo(map);
		}
		
		return map;
	}
	
	public String getLabelText()
	{
		return ArrayUtils.join(primaryNames);
	}
	
	public int getPrimaryLevelCount()
	{
		ListCursor current = primaryLevel;
		
		return current == null ? 0 : current.remaining();
	}
	
	public static void throwListLabelError() throws IllegalStateException
	{
		// Always throws and never returns, so the write paths below end at this call when there is
		// no list.
		throw new IllegalStateException("Cannot change direct attributes on a list label. Paragraph doesn't belong to a list.");
	}

	public CharacterFormat2 getLabelHelper()
	{
		// Created on first request and reused afterwards.
		if (labelHelper == null)
			labelHelper = new CharacterFormat2(this,document.getDocument2());
		
		return labelHelper;
	}

	@Override
	@Deprecated
	public Object getElement(int key)
	{
		// keys 140, 80 and 300 skip the paragraph's own attributes
		boolean usingList;
		// Keys 140, 80 and 300 never read the paragraph's direct attributes.
		boolean flag = key == 140 || key == 80 || key == 300;

		if (!flag && (key == 60 || key == 70))
		{
			ParagraphProperties6 list = listContext.getList();
			
			// Keys 60 and 70 also skip the direct attributes, but only while the current list's
			// font code is 23.
			usingList = list != null && list.getFontCode() == 23;
		}
		else
			usingList = false;

		if (!flag && !usingList)
		{
			Object value = document.getDirect(key);

			if (value != null)
			{
				// resolve a BoolEx against the numbering info
				if (value instanceof BoolEx)
					value = ((BoolEx)value).resolveQuery(document.getBaseStyle().getNumberingInfo(),key);
				
				return value;
			}
		}
		
		// look at paragraph-level base numbering properties
		if (document.getBaseStyle().getNumberingInfo() != null && key != 140)
			return document.getBaseStyle().getNumberingInfo().getRawProperty(key);
		
		Style2 style = document.getDocument2().getStyleAccess().findStyleById(document.getBaseStyle().getIstd(), false);
		
		// inherit numbering info properties from the style
		if (style != null && style.getNumberingInfo() != null)
			return style.getNumberingInfo().getRawProperty(key);

		// fall back to the first style
		return document.getDocument2().getStyleAccess().getStyleById(0).getNumberingInfo().getRawProperty(key);
	}
	
	@Override
	@Deprecated
	public Object peek(int key)
	{
		ParagraphProperties6 list = listContext.getList();
		
		// Reads only the list's raw storage, with no fallback to the paragraph or its styles;
		// gives null when there is no list.
		return list == null ? null : list.getAttributeStorage().getRaw(key);
	}

	@Override
	@Deprecated
	public void setElement(int key,Object val)
	{
		ParagraphProperties6 list = listContext.getList();
		
		// Changes go to the list's local storage, never to the paragraph itself.
		if (list != null)
			list.getAttributeStorage().setLocal(key,val);
		else
			throwListLabelError();
	}

	@Override
	@Deprecated
	public void removeAt2(int key)
	{
		ParagraphProperties6 list = listContext.getList();
		
		if (list != null)
			list.getAttributeStorage().removeKey(key);
		else
			throwListLabelError();
	}

	@Override
	@Deprecated
	public void clear2()
	{
		ParagraphProperties6 list = listContext.getList();
		
		// Clearing calls commit on the list's storage rather than removing keys one by one.
		if (list != null)
			list.getAttributeStorage().commit();
		else
			throwListLabelError();
	}
}
