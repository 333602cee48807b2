/*
 * Holds a document's lists (ListInstance), the list definitions in levelOverrides and the picture
 * bullets. Each list refers to a definition through its ref id, which matches the definition's
 * sort key. idMap maps a list index to its 1-based position in lists; addList, removeList, reindex
 * and sort keep the two in step. syncList and needsRemap import a list from another document
 * through a ParseContext and record index and sort-key translations in its lookup and cache maps,
 * so later requests for the same source reuse them. nextLevelId and nextOverrideId hand out
 * numbers above the largest seen so far.
 */
package app.layout;

import app.core.CharMap;
import app.core.IdentitySet;
import app.core.ListUtils;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class ListCollection implements Cloneable, Iterable<ListInstance> {
    public Document3 document;

    /**
     * Last sort key returned by nextOverrideId; zero means it has not been computed yet, so the
     * next call first scans levelOverrides for the maximum.
     */
    public int maxOverrideId;

    public ArrayList<ListInstance> lists = new ArrayList<ListInstance>();

    public Object userTag;

    /**
     * Last list index returned by nextLevelId; zero means the next call first scans lists for the
     * largest index.
     */
    public int maxListLevel;

    /**
     * Bullet shapes; a list level refers to one by its position here, the index addPictureBullet
     * returns.
     */
    public ArrayList<DrawingShape> pictureBullets = new ArrayList<DrawingShape>();

    /**
     * List index to 1-based position in lists; CharMap.isMissing marks an absent key.
     */
    public CharMap idMap = new CharMap();

    public ArrayList<ListDefinition> levelOverrides = new ArrayList<ListDefinition>();

    public ListCollection(Document3 document) {
        this.document = document;
    }

    /**
     * Follows a level's linked character style to the list resolved from that style's table
     * definition, and stops at a level without a linked style or one that is its own linked style.
     * On the first repeat it drops entries before the repeated level and returns only the cycle;
     * e.g. A, B, C, then B again gives [B, C]. A chain that ends without a repeat returns an empty
     * list. The passed list is modified and returned.
     */
    public static ArrayList<ListDefinition> collectChain(ArrayList<ListDefinition> levelOverrides, ListDefinition level) {
        for (; level != null && level.findLinkedCharStyle() != null && !level.isOwnLinkedStyle(); level = level.findLinkedCharStyle().getTableDefinition().resolveList()) {
            if (levelOverrides.contains(level)) {
                // Keep only the part of the chain that forms the cycle.
                while (levelOverrides.get(0) != level) {
                    levelOverrides.remove(0);
                }
                return levelOverrides;
            }
            ListUtils.addAndGetIndex(levelOverrides, level);
        }
        levelOverrides.clear();
        return levelOverrides;
    }

    /**
     * Detaches a level from its linked style. The style is recorded once in linkedCharStyles and
     * key 1120 is removed from its paragraph properties; the level then gets style id 12 and its
     * properties are reset.
     */
    public static void cleanupOverride(ListDefinition level, ArrayList<Style2> linkedCharStyles) {
        Style2 currParagraphFormat = level.findLinkedCharStyle();
        if (!linkedCharStyles.contains(currParagraphFormat))
            ListUtils.addAndGetIndex(linkedCharStyles, currParagraphFormat);
        currParagraphFormat.getParaProps().remove(1120);
        level.setStyleId(12);
        level.resetProperties();
    }

    /**
     * Returns 0 when the left table has no list under refId. needsRemap decides whether the target
     * list still needs its definition filled.
     */
    public final int syncList(ParseContext context, int refId, boolean shareData) {
        ListInstance sourceListInstance = context.getLeftTable().getListById(refId);
        if (sourceListInstance == null) {
            return 0;
        }
        boolean isMappingRequired = needsRemap(context, sourceListInstance);
        // On every path, needsRemap leaves a lookup entry under the source list's index, so this
        // translation finds the target list.
        int SourceListId = context.getLookupMap().get(refId);
        ListInstance targetListInstance = context.getRightTable().getListById(SourceListId);
        // Already mapped, reused as an equivalent, or its definition was copied earlier: the
        // target is returned without touching levels.
        if (!isMappingRequired) {
            return targetListInstance.getListIndex();
        }
        if (shareData && sourceListInstance.getParagraphFormat() != null) {
            Style2 linkedParagraphFormat = context.getRightRange().importStyle(context, sourceListInstance.getParagraphFormat());
            // A source definition that is its own linked style and whose format is new to the
            // context is not copied level by level. The target list is pointed at the imported
            // style's definition and the sort-key translation is cached.
            if (sourceListInstance.resolveList().isOwnLinkedStyle() && !context.hasEntry(sourceListInstance.getParagraphFormat())) {
                targetListInstance.setRefId(linkedParagraphFormat.getTableDefinition().getRefId());
                context.getCacheMap().put(sourceListInstance.getRefId(), targetListInstance.getRefId());
                return targetListInstance.getListIndex();
            }
            targetListInstance.resolveList().setStyleId(linkedParagraphFormat.getIstd());
        }
        ItemList listTemplate = sourceListInstance.resolveList().getProperties();
        ItemList targetCollection = targetListInstance.resolveList().getProperties();
        // Levels are paired by position, so the target is expected to hold at least as many levels
        // as the source.
        for (int i2 = 0; i2 < listTemplate.getCount(); i2++) {
            ParagraphProperties6 listLevel = listTemplate.get(i2);
            ParagraphProperties6 newListLevel = targetCollection.get(i2);

            Style2 linkStyle = listLevel.getStyle();
            if (linkStyle != null) {
                Style2 characterStyle = null;
                // Only a linked style of type 1 is imported; a linked style of any other type
                // leaves the target level with a null style.
                if (linkStyle.getType() == 1) {
                    characterStyle = context.getRightRange().importStyle(context, linkStyle);
                }
                newListLevel.setStyle(characterStyle);
            }

            if (listLevel.hasStyleDefinition()) {
                // Each source picture bullet is imported once. Later levels reuse the index
                // recorded in the context's result map.
                int resultIdx = context.getResultMap().get(listLevel.getStyleIndex());
                if (CharMap.isMissing(resultIdx)) {
                    DrawingShape pictureBullet = listLevel.getStyleDefinition();
                    DrawingShape newPictureBullet = (DrawingShape)new DocumentCopier(context.getLeftSide(), context.getRightSide(), context).importNode(pictureBullet, true);
                    newListLevel.setStyleIndex(context.getRightTable().addPictureBullet(newPictureBullet));
                    context.getResultMap().add(listLevel.getStyleIndex(), newListLevel.getStyleIndex());
                } else {
                    newListLevel.setStyleIndex(resultIdx);
                }
            }
        }
        return targetListInstance.getListIndex();
    }

    /**
     * When documents differ and merging is allowed, the copy is made through syncList. Otherwise,
     * for a foreign source, an equivalent local list is returned if one exists. Failing that, the
     * list and its definition get fresh ids and are linked by ref id.
     */
    public final ListInstance addCopy(ListInstance srcList, boolean allowMerging) {
        Objects.requireNonNull(srcList, "srcList");

        boolean isSameDocument = getDocument() == srcList.getOwner();
        ListInstance copy = null;

        if (!isSameDocument && allowMerging) {
            ParseContext context = new ParseContext(srcList.getOwner(), getDocument(), 0);
            context.setMarker(srcList.getRefId());
            int destIndex = syncList(context, srcList.getListIndex(), false);
            copy = getListAtIndex(destIndex);
        } else {
            if (!isSameDocument) {
                ListInstance foundList = findEquivalent(srcList);
                if (foundList != null)
                    return foundList;
            }

            copy = srcList.copyWith(document, nextLevelId());
            this.addList(copy);

            ListDefinition definition = srcList.resolveList().copyFor(this.getDocument(), nextOverrideId());
            this.addLevelOverride(definition);
            copy.setRefId(definition.getSortKey());
        }
        // Every copy made here ends with style id 4095 on its definition; an equivalent list
        // returned early is left unchanged.
        copy.resolveList().setStyleId(4095);
        return copy;
    }

    /**
     * Reads the value under key 1120 at i as a list index, where null or 0 means no list. Reads
     * the level number under key 1110, defaulting to 0, and returns that level of the resolved
     * list.
     */
    public final ParagraphProperties6 findListLevel(StyleProperties2 properties, int i) {
        Object listId = properties.getValue(1120, i);
        if (listId == null)
            return null;
        if (((Integer)listId).intValue() == 0)
            return null;
        ListInstance list = resolveList(((Integer)listId).intValue());
        Object levelNumber = properties.getValue(1110, i);
        return list.findLevelStyle((levelNumber != null) ? ((Integer)levelNumber).intValue() : 0);
    }

    /**
     * idx equal to the current count appends; a smaller idx replaces; a larger one makes
     * ArrayList.set throw IndexOutOfBoundsException.
     */
    public final void setPictureBullet(int idx, DrawingShape shape) {
        if (pictureBullets.size() == idx)
            ListUtils.addAndGetIndex(pictureBullets, shape);
        else
            pictureBullets.set(idx, shape);
    }

    /**
     * With a target list level, the source's tab stops go into the level's line format. Without
     * one but with a zero counter, the source is reset and its tab stops are rewritten instead.
     */
    public final void mergeList(StyleProperties2 targetProperties, StyleProperties2 sourceProperties) {
        ParagraphProperties6 listLevel = findListLevel(targetProperties, 0);
        if (listLevel != null) {
            if (sourceProperties.hasKey(1140)) {

                TabStopList sourceTabs = new TabStopList();
                // Collects copies of every kind-7 source tab stop so kind-6 stops can be matched
                // against them by their twips value.
                for (int i = 0; i < sourceProperties.getHeader().size(); i++) {
                    if (sourceProperties.getHeader().getTabStop(i).getKind() == 7)
                        sourceTabs.addTabStop(sourceProperties.getHeader().getTabStop(i).copy());
                }

                // Only the first kind-6 stop with no kind-7 partner gets an added kind-7 stop at
                // its points; the loop breaks after that one.
                for (int i = 0; i < sourceProperties.getHeader().size(); i++) {
                    if (sourceProperties.getHeader().getTabStop(i).getKind() == 6) {
                        Dimensions2 sourceClear = sourceProperties.getHeader().getTabStop(i);
                        Dimensions2 sourceTab = sourceTabs.getTabStopByIndex(sourceProperties.getHeader().getTabStop(i).getTwips());
                        if (sourceTab == null) {
                            Dimensions2 emulatedSourceDel = new Dimensions2(sourceClear.getPoints(), 7, 0);
                            sourceProperties.getHeader().addTabStop(emulatedSourceDel);
                            break;
                        }
                    }
                }
            }
            listLevel.getLineFormat().mergeAllFrom(sourceProperties);
        } else if (targetProperties.hasZeroCounter()) {
            // Offset and start are both zeroed before every kind-6 tab stop is turned into kind 7
            // and adjacent stops are merged.
            sourceProperties.setOffset(0);
            sourceProperties.setStart(0);

            if (sourceProperties.hasKey(1140)) {
                for (int j = 0; j < sourceProperties.getHeader().size(); j++) {
                    Dimensions2 sourceClear = sourceProperties.getHeader().getTabStop(j);
                    if (sourceClear.getKind() == 6)
                        sourceClear.setKind(7);
                }
                sourceProperties.getHeader().mergeAdjacent();
            }
        }
    }

    public final void addLevelOverride(ListDefinition tableDefinition) {
        if (tableDefinition != null)
            getDocument();
        ListUtils.addAndGetIndex(levelOverrides, tableDefinition);
    }

    /**
     * Returns true only when a new definition was copied and the target list's levels still need
     * filling. In that case the target list's ref id is set to the new sort key. Every false
     * return leaves a lookup or cache entry that syncList relies on.
     */
    public final boolean needsRemap(ParseContext result, ListInstance sourceListInstance) {
        if (result.getLookupMap().containsKey(sourceListInstance.getListIndex()))
            return false;
        // A stale ref id reuses an equivalent local list, unless that list's ref id is already a
        // translated value in the cache map.
        if (result.isStale(sourceListInstance.getRefId())) {
            ListInstance existingList = findEquivalent(sourceListInstance);
            if (existingList != null && !result.getCacheMap().containsValue(existingList.getRefId())) {
                result.getLookupMap().add(sourceListInstance.getListIndex(), existingList.getListIndex());
                return false;
            }
        }

        // From here on a new target list with a fresh index is always added and mapped.
        ListInstance targetListInstance = sourceListInstance.copyWith(document, this.nextLevelId());
        this.addList(targetListInstance);
        result.getLookupMap().add(sourceListInstance.getListIndex(), targetListInstance.getListIndex());
        
        ListDefinition sourceListDefinition = sourceListInstance.resolveList();
        if (result.getCacheMap().containsKey(sourceListDefinition.getSortKey())) {
            return false;
        }
        ListDefinition existingLevel = findLevel(sourceListDefinition.getSortKey());
        // An existing local definition with the same sort key is reused only when that sort key is
        // stale in the context.
        if (existingLevel != null && result.isStale(sourceListDefinition.getSortKey())) {
            result.getCacheMap().put(sourceListDefinition.getSortKey(), existingLevel.getSortKey());
            return false;
        }

        // The source sort key is kept when no local definition uses it. For example, source key 5
        // with no local 5 stays 5, while a clash with a non-stale local 5 takes a random unused
        // nonzero id.
        int idx = (existingLevel == null) ? sourceListDefinition.getSortKey() : nextFreeId();

        ListDefinition targetListDefinition = sourceListDefinition.copyFor(document, idx);
        this.addLevelOverride(targetListDefinition);
        result.getCacheMap().put(sourceListDefinition.getSortKey(), idx);
        targetListInstance.setRefId(idx);
        return true;
    }

    public final void setTag(Object value) {
        this.userTag = value;
    }

    /**
     * Each definition whose linked style is already recorded is detached directly. Otherwise its
     * chain is walked and every level in a cycle is detached; chains without a cycle are left
     * alone.
     */
    public final void cleanupLevels() {
        ArrayList<Style2> linkedCharStyles = new ArrayList<Style2>();
        ArrayList<ListDefinition> linkedLevels = new ArrayList<ListDefinition>();
        for (ListDefinition levelOverride : levelOverrides) {
            if (linkedCharStyles.contains(levelOverride.findLinkedCharStyle())) {
                cleanupOverride(levelOverride, linkedCharStyles);
                continue;
            }
            linkedLevels.clear();
            // collectChain returns the same list object it was given, so this assignment and the
            // clear above reuse one buffer.
            linkedLevels = collectChain(linkedLevels, levelOverride);
            for (ListDefinition linkedLevel : linkedLevels)
                cleanupOverride(linkedLevel, linkedCharStyles);
        }
    }

    /**
     * Empties the property list of each definition reported as linked elsewhere; the definition
     * itself stays in levelOverrides.
     */
    public final void clearLevelRanges() {
        for (ListDefinition levelRange : levelOverrides) {
            if (levelRange.isLinkedElsewhere())
                levelRange.getProperties().clear();
        }
    }

    /**
     * Renumbers lists 1..n in their current order and makes idMap the identity; e.g. three lists
     * become indices 1, 2, 3 with map {1→1, 2→2, 3→3}.
     */
    public final void reindex() {
        for (int i = 0; i < lists.size(); i++) {
            ListInstance currList = getListByIndex(i);
            currList.setListIndex(i + 1);
        }
        idMap.clear();
        for (int j = 0; j < lists.size(); j++)
            idMap.add(j + 1, j + 1);
    }

    /**
     * Orders the lists by list index (ListInstance.compareTo) and rebuilds idMap, so each index
     * maps to its new 1-based position. For example, lists 7, 3 give {3→1, 7→2}.
     */
    @SuppressWarnings("unchecked")
    public final void sort() {
        java.util.Collections.sort(lists);
        idMap.clear();
        for (int i = 0; i < lists.size(); i++)
            idMap.add(lists.get(i).getListIndex(), i + 1);
    }

    public final ArrayList<ListDefinition> getLevelOverrides() {
        return this.levelOverrides;
    }

    public final CharMap getListIdMap() {
        return this.idMap;
    }

    public final Object getTag() {
        return this.userTag;
    }

    public final int getPictureCount() {
        return pictureBullets.size();
    }

    public ListInstance getList(int preset) {
        return ListTemplates.createTemplate(this, preset);
    }

    public final int getLevelCount() {
        return this.levelOverrides.size();
    }

    public ListInstance copyList(ListInstance srcList) {
        return addCopy(srcList, true);
    }

    /**
     * While the cached maximum is 0 it is first recomputed from the lists. For example, lists 2
     * and 9 yield 10 and then 11.
     */
    public final int nextLevelId() {
        if (this.maxListLevel == 0)
            for (ListInstance templateLevel : lists)
                this.maxListLevel = Math.max(this.maxListLevel, templateLevel.getListIndex());
        this.maxListLevel++;
        return this.maxListLevel;
    }

    public ListInstance getListByIndex(int idx) {
        return lists.get(idx);
    }
    
    public Document3 getDocument() {
        return this.document;
    }
    
    /**
     * While the cached maximum is 0 it is first recomputed from the definitions' sort keys; each
     * call returns one more than the last.
     */
    public final int nextOverrideId() {
        if (this.maxOverrideId == 0)
            for (ListDefinition levelOverride : this.levelOverrides)
                this.maxOverrideId = Math.max(this.maxOverrideId, levelOverride.getSortKey());
        this.maxOverrideId++;
        return this.maxOverrideId;
    }
    
    /**
     * idMap gives a 1-based position, which is turned into a 0-based index; a missing or
     * out-of-range entry gives null.
     */
    public ListInstance getListById(int listId) {
        int idx = this.idMap.get(listId);
        if (CharMap.isMissing(idx))
            return null;
        idx--;
        if (idx >= 0 && idx < getCount()) {
            return getListByIndex(idx);
        }
        return null;
    }

    /**
     * Object.clone is shallow, so a copy shares every collection with this one until copyFor
     * replaces them.
     */
    public Object copyObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rejects a null shape, a shape with a parent and a shape from another document. It marks the
     * shape as a bullet and returns its 0-based position.
     */
    public final int addPictureBullet(DrawingShape shape) {
        Objects.requireNonNull(shape, "shape");
        if (shape.getParent() != null)
            throw new IllegalArgumentException("The picture bullet shape must have no parent node.");
        if (shape.getDocument() != this.document)
            throw new IllegalArgumentException("The picture bullet shape must belong to this document.");
        shape.setBullet(true);
        ListUtils.addAndGetIndex(this.pictureBullets, shape);
        return this.pictureBullets.size() - 1;
    }

    public int getCount() {
        return this.lists.size();
    }

    /**
     * Translates through idMap and falls back to the given number itself when it is unmapped.
     */
    public final int resolveListId(int styleIndex) {
        int result = this.idMap.get(styleIndex);
        return CharMap.isMissing(result) ? styleIndex : result;
    }

    /**
     * Draws random ids until it gets one that is nonzero and not already a definition's sort key.
     */
    public final int nextFreeId() {
        int newId = UniqueIdGenerator.newRandomId();
        while (newId == 0 || findLevel(newId) != null) {
            newId = UniqueIdGenerator.newRandomId();
        }
        return newId;
    }

    /**
     * Throws when listIndex is unmapped. Otherwise it drops the entry, removes that list and
     * rebuilds idMap, moving later positions down by one. For example, {4→1, 7→2, 9→3} without 7
     * becomes {4→1, 9→2}.
     */
    public final void removeList(int listIndex) {
        CharMap newListIdMap = new CharMap(this.idMap.size() - 1);
        int idx = this.idMap.get(listIndex);
        if (CharMap.isMissing(idx))
            throw new IllegalArgumentException("Parameter name: listId");
        this.idMap.remove(listIndex);
        CharMap.EntryIterator enumer = this.idMap.entries();
        while (enumer.moveNext()) {
            int id = enumer.getKey();
            int itemIdx = enumer.getValue();
            if (itemIdx < idx) {
                newListIdMap.put(id, itemIdx);
            } else if (itemIdx > idx) {
                newListIdMap.put(id, itemIdx - 1);
            }
        }
        this.lists.remove(idx - 1);
        this.idMap = newListIdMap;
    }

    @Override
    public Iterator<ListInstance> iterator() {
        return this.lists.iterator();
    }

    public final DrawingShape getPictureBullet(int id) {
        return pictureBullets.get(id);
    }

    /**
     * Linear search by sort key; returns -1 when no definition has it.
     */
    public final int indexOfLevel(int sortKey) {
        for (int i = 0; i < levelOverrides.size(); i++) {
            if (getLevel(i).getSortKey() == sortKey)
                return i;
        }
        return -1;
    }

    /**
     * Falls back first to the first definition, then creates a preset-2 definition whose sort key
     * is the given type only when there are none.
     */
    public final ListDefinition getLevelOrCreate(int type) {
        int idx = indexOfLevel(type);
        if (idx >= 0)
            return getLevel(idx);
        if (this.levelOverrides.size() > 0)
            return getLevel(0);
        return createLevel(2, type);
    }

    public final ListDefinition findLevel(int sortKey) {
        int idx = indexOfLevel(sortKey);
        if (idx != -1)
            return levelOverrides.get(idx);
        return null;
    }

    public final ListDefinition getLevel(int idx) {
        return levelOverrides.get(idx);
    }

    /**
     * The new definition takes the next override id and the new list the next list index; the
     * list's ref id is set to the definition's sort key.
     */
    public final ListInstance createList(int preset) {
        ListDefinition definition = createLevel(preset, nextOverrideId());
        ListInstance list = new ListInstance(document, nextLevelId());
        list.setRefId(definition.getSortKey());
        addList(list);
        return list;
    }

    /**
     * When the found list reports isNumbered, the list from its paragraph format's table
     * definition is returned instead.
     */
    public final ListInstance resolveList(int listId) {
        ListInstance result = getListAtIndex(listId);
        if (result.isNumbered())
            result = result.getParagraphFormat().getTableDefinition();
        return result;
    }

    /**
     * Never returns null. It creates a preset-2 list when there are none, maps the index through
     * idMap and falls back to index - 1 as a position, then clamps into range. With 3 lists,
     * unmapped 10 gives the last list and unmapped 0 the first.
     */
    public final ListInstance getListAtIndex(int index) {
        if (getCount() == 0)
            createList(2);
        int searchedIndex = this.idMap.get(index);
        if (CharMap.isMissing(searchedIndex))
            searchedIndex = index - 1;
        else
            searchedIndex--;

        if (searchedIndex < 0) {
            searchedIndex = 0;
        } else if (searchedIndex >= getCount()) {
            searchedIndex = getCount() - 1;
        }
        return getListByIndex(searchedIndex);
    }

    /**
     * Compares normalized names and returns the list whose ref id equals the first matching
     * definition's sort key. A name with no text gives null, and a match that no list refers to
     * throws IllegalStateException.
     */
    public final ListInstance findListByName(String name) {
        if (!StringUtils.hasText(name))
            return null;
        
        for (ListDefinition levelOverride : levelOverrides) {
            if (StringUtils.equalsNormalized(levelOverride.getName(), name)) {
                for (ListInstance list : lists) {
                    if (list.getRefId() == levelOverride.getSortKey())
                        return list;
                }
                throw new IllegalStateException("ListCollection has invalid state.");
            }
        }

        return null;
    }

    public final ListInstance findEquivalent(ListInstance list) {
        for (ListInstance tmpList : lists) {
            // Equivalent means the same ref id and matching overrides; each comparison starts with
            // a fresh IdentitySet.
            if (tmpList.getRefId() == list.getRefId() && tmpList.getOverrides().matches(list.getOverrides(), new IdentitySet<>())) {
                return tmpList;
            }
        }
        return null;
    }

    public final ParagraphProperties6 getLevelFor(StyleProperties2 frag) {
        return findListLevel(frag, 0);
    }

    /**
     * A list whose index is already in idMap is ignored. Otherwise it is appended and mapped to
     * the new 1-based size; adding index 7 to two lists records 7→3.
     */
    public final void addList(ListInstance list) {
        if (list != null) {
            list.getOwner();
            getDocument();
        }
        if (idMap.containsKey(list.getListIndex()))
            return;
        ListUtils.addAndGetIndex(lists, list);
        idMap.add(list.getListIndex(), lists.size());
    }

    /**
     * Clones shallowly, then rebuilds lists and definitions with the same indices and sort keys
     * for the target document. Other fields, such as the cached maxima and the tag, carry over
     * through the clone.
     */
    public final ListCollection copyFor(Document3 document, PairVisitor2 callback) {
        ListCollection copy = (ListCollection)copyObject();
        copy.document = document;
        copy.idMap = new CharMap();
        copy.lists = new ArrayList<ListInstance>();
        for (ListInstance list : lists) {
            copy.addList(list.copyWith(document, list.getListIndex()));
        }
        copy.levelOverrides = new ArrayList<ListDefinition>();
        for (ListDefinition level : levelOverrides) {
            copy.addLevelOverride(level.copyFor(document, level.getSortKey()));
        }

        copy.pictureBullets = new ArrayList<DrawingShape>();
        for (DrawingShape picture: pictureBullets) {
            DrawingShape bullet = (DrawingShape)picture.cloneNodeWithCallback(true, callback);
            // The document must be set before addPictureBullet, which throws for a shape of
            // another document.
            bullet.setDocument(document);
            copy.addPictureBullet(bullet);
        }
        return copy;
    }

    public final ListDefinition createLevel(int preset, int sortKey) {
        ListDefinition styles = new ListDefinition(document, sortKey, preset, sortKey);
        addLevelOverride(styles);
        return styles;
    }

    /**
     * Same as syncList with shareData on, so linked paragraph styles are imported with the list.
     */
    public final int adjustList(ParseContext result, int refId) {
        return syncList(result, refId, true);
    }
}
