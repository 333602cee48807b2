/*
 * Supplies number results for type-4 lookup fields and type-12 run fields from one lazy scan of
 * the main document. On first need, initWriters runs; in pass 3 it first checks for a valid type-8
 * action with the space flag. It then collects bookmark names and builds a NumberingTracker. The
 * tracker's walk records each run's level, the last run index before each lookup and the run range
 * of each named bookmark. Later calls only read these tables, and the unit name set by process is
 * what resolveLevel matches run names against.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;
import app.core.StringKeyMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ElementHandler6 implements ContextHandler {

	public Document2 parent;
	public LayoutWalker2 settings;
	public NumberingTracker writer;
	public boolean modernMode;

	public ElementHandler6(ContentNode2 field) {
		this.settings = field.getDocument();
		this.parent = field.getStart().requireMainDocument();
		this.modernMode = settings.getCurrentPass() == 3;
	}

	/**
	 * Enabled in every pass before 3, and from pass 3 on only if the handler was built in pass 3:
	 * one built in pass 2 turns itself off once the pass reaches 3.
	 */
	public final boolean isEnabled() {
		return modernMode || settings.getCurrentPass() < 3;
	}

	@Override
	public final AbstractValue buildResult(ContentNode2 field) throws Exception {
		switch (field.getType()) {
		// Lookups with a container, or any lookup while disabled, get null; type-12 runs below are
		// resolved regardless of isEnabled.
		case 4:
			if (field.hasContainer() || isEnabled() == false) {
				return null;
			} else {
				initWriters();
				return writer.resolveLevel((TextFieldLookup) field);
			}
		case 12:
			initWriters();
			return writer.resolveRun((BookmarkField) field);
		}

		return null;
	}

	@Override
	public final Object getValue(ContentNode2 field) {
		return null;
	}

	@Override
	public final void process(ContentNode2 field) {
		if (isEnabled() == false) {
			return;
		}

		// Only a type-8 action carrying the space flag sets the unit name, and a later such action
		// replaces an earlier one.
		if (field.getType() != 8) {
			return;
		}

		IndexAction action = (IndexAction) field;

		if (action.hasSpaceFlag() == false) {
			return;
		}

		initWriters();
		writer.setUnitName(action.getSubText());
	}

	public final void initWriters() {
		if (writer != null) {
			return;
		}

		// found stays false outside pass 3, which leaves lookup tracking off in both the collector
		// and the tracker.
		boolean found = false;
		if (settings.getCurrentPass() == 3) {
			found = new ExistenceChecker(parent, settings).wasFound();
		}

		FieldNameCollector fields = new FieldNameCollector(parent, settings, found);
		writer = new NumberingTracker(parent, settings, found, fields.getNames());
	}

	/**
	 * Maps 1 to 9 onto single bits 2^(i-1), e.g. 3 to 4 and 9 to 256; anything else, including 0
	 * and 10, gives 0.
	 */
	public static int toBitFlag(int i) {
		switch (i) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 4;
		case 4:
			return 8;
		case 5:
			return 16;
		case 6:
			return 32;
		case 7:
			return 64;
		case 8:
			return 128;
		case 9:
			return 256;
		default:
			return 0;
		}
	}

	public static final class NumberingTracker extends AbstractNodeScanner {
		public StringKeyMap<LevelState> levelStates;
		public ArrayList<BookmarkField> runs;
		public boolean trackFlag;
		public HashMap<DataRecord2, Integer> levelFlags;
		public LayoutWalker2 settingsRef;
		public String unitName;
		public StringKeyMap<IntPairNode> bookmarks;
		public HashMap<DataRecord2, Integer> runValues = new HashMap<DataRecord2, Integer>();

		public NumberingTracker(Document2 parent, LayoutWalker2 settings, boolean trackFlag,
				StringKeyMap<IntPairNode> bookmarks) {
			this.settingsRef = settings;
			this.trackFlag = trackFlag;
			this.bookmarks = bookmarks;

			// levelFlags exists only with trackFlag and runs only with trackFlag or bookmarks;
			// every path into lastRunIndex is guarded by one of those two.
			this.levelFlags = trackFlag ? new HashMap<DataRecord2, Integer>() : null;

			if (trackFlag || bookmarks != null) {
				this.runs = new ArrayList<BookmarkField>();
			}

			// Per-name level counters are needed only during the walk and are dropped right after
			// it.
			levelStates = new StringKeyMap<LevelState>(false);
			visit(parent);
			levelStates = null;
		}

		public static final class LevelState {
			public int pendingFlags;
			public int level;

			/**
			 * Each document element seen since the last counted run of this name adds the bit for
			 * its outline level plus one, so outline level 0 sets bit 1.
			 */
			public final void accumulate(DocumentElement part1) {
				pendingFlags |= toBitFlag(part1.getLineBreaker().getOutlineLevel() + 1);
			}

			public final int getLevel() {
				return level;
			}

			public final void advance(BookmarkField field) {
				int level;
				int found;

				found = field.getResultPart().indexOf("\\r");

				// An explicit \r value wins; otherwise restart at 1 after a matching flag, else keep or advance.
				if (found == -1) {
					found = field.getResultPart().indexOf("\\s");

					int flag;
					// flag | (flag - 1) covers the flag's bit and all lower bits. With a \s index
					// of 2, flag is 2 and the mask is 3, so a pending bit 1 from an
					// outline-level-0 element restarts the count at 1, while a pending 4 alone
					// does not.
					if (found != -1 && pendingFlags != 0 && (flag = toBitFlag(found)) != 0
							&& ((flag | (flag - 1)) & pendingFlags) != 0) {
						level = 1;
					} else if (field.hasCharSwitch()) {
						level = this.level;
					} else {
						level = this.level + 1;
					}
				} else {
					level = found;
				}

				this.level = level;
				// Clearing the pending bits means only elements between two runs of this name can
				// restart it.
				pendingFlags = 0;
			}
		}

		public static AbstractValue createValue(int value) {
			return new NumberNode(value);
		}

		public static int valueOrMinusOne(Map<DataRecord2, Integer> levelFlags, DataRecord2 record) {
			return CacheUtil.getOrDefault(levelFlags, record, -1).intValue();
		}

		@Override
		public final void processMatches() throws Exception {
			switch (getLevel()) {
			case 4: {
				if (trackFlag == false) {
					break;
				}

				// Stores, under the lookup's start record, the index of the last run seen before
				// it, so resolveLevel can search backwards from there.
				TextFieldLookup range = (TextFieldLookup) getOrCreateCursor();

				if (range.isStandaloneField(null)) {
					levelFlags.put(range.getStart(), Integer.valueOf(lastRunIndex()));
				}

				break;
			}
			case 12: {
				BookmarkField field = (BookmarkField) getOrCreateCursor();

				// Runs that point at a bookmark or are invalid advance no level and are not added
				// to runs.
				if (StringUtils.hasText(field.getBookmark()) || field.isInvalid(settingsRef)) {
					break;
				}

				LevelState state = levelStates.get(field.getName());

				// Each run name keeps its own counter, created at the first counted run of that
				// name.
				if (state == null) {
					state = new LevelState();
					levelStates.put(field.getName(), state);
				}

				state.advance(field);

				runValues.put(field.getStart(), state.getLevel());

				if (runs != null) {
					ListUtils.addAndGetIndex(runs, field);
				}

				break;
			}
			}
		}

		@Override
		public final int visitDocumentElementStart(DocumentElement part) {
			for (LevelState state : levelStates.values()) {
				state.accumulate(part);
			}

			return 0;
		}

		@Override
		public final int visitNamedNode(NamedNode range) {
			// Updates only a pair already started by visitNamedElement, keeping its first index
			// and setting the second to the index of the last run seen so far.
			if (bookmarks != null) {
				IntPairNode p = bookmarks.get(range.getName());
				if (p != null) {
					bookmarks.put(range.getName(), new IntPairNode(p.getFirst(), lastRunIndex()));
				}
			}
			return 0;
		}

		@Override
		public final int visitNamedElement(NamedElement range) {
			if (bookmarks != null && bookmarks.containsKey(range.getName())) {
				bookmarks.put(range.getName(), new IntPairNode(lastRunIndex()));
			}
			return 0;
		}

		public final int lastRunIndex() {
			return runs.size() - 1;
		}

		/**
		 * Scans backwards from i for the nearest run with a matching name and returns its stored
		 * level, or -1 if none is stored; a negative i or no match gives 0.
		 */
		public final int findRunBefore(int i, String name) {
			for (; i >= 0; i--) {
				BookmarkField field = runs.get(i);
				if (StringUtils.equalsNormalized(field.getName(), name)) {
					return valueOrMinusOne(runValues, field.getStart());
				}
			}
			return 0;
		}

		public final void setUnitName(String subText) {
			this.unitName = subText;
		}

		/**
		 * A bookmarked run takes the level at the end of its bookmark range, the second value of
		 * the pair. A bookmark name with no recorded range gives 0 for both ends.
		 */
		public final AbstractValue valueForRun(BookmarkField field) {
			int idx;
			if (StringUtils.hasText(field.getBookmark())) {
				IntPairNode p = rangeForName(bookmarks, field.getBookmark(), field.getName());
				idx = p.getSecond();
			} else {
				idx = valueOrMinusOne(runValues, field.getStart());
			}
			return createValue(idx);
		}

		/**
		 * Invalid runs give null. A run with the special mark takes its value from a same-named
		 * run found in the same region through applyChange, or 0 if none is found.
		 */
		public final AbstractValue resolveRun(BookmarkField field) throws Exception {
			if (field.isInvalid(settingsRef)) {
				return null;
			}

			if (field.hasSpecialMark()) {
				NamedRunFinder v = new NamedRunFinder(field.getName());
				field.getDocument().applyChange(field.getStart(), v);
				return v.getFound() == null ? new NumberNode(0) : valueForRun(v.getFound());
			}

			return valueForRun(field);
		}

		public final AbstractValue resolveLevel(TextFieldLookup field) throws Exception {
			if (field.isStandaloneField(null) == false) {
				return null;
			}

			// With the return flag and a default item, the result is the bookmark's start and end
			// levels as a pair; otherwise it is the level of the nearest earlier run with the unit
			// name.
			if (field.hasReturnFlag() && field.findDefaultItem() != null) {
				return rangeForName(bookmarks, field.getReturnValue(), unitName);
			}

			return createValue(findRunBefore(valueOrMinusOne(levelFlags, field.getStart()), unitName));
		}

		public final IntPairNode rangeForName(StringKeyMap<IntPairNode> bookmarks, String name, String unitName) {
			// An unregistered name becomes (-1, -1), which findRunBefore turns into (0, 0).
			IntPairNode p = bookmarks.get(name);
			if (p == null) {
				p = new IntPairNode(-1, -1);
			}

			return new IntPairNode(findRunBefore(p.getFirst(), unitName), findRunBefore(p.getSecond(), unitName));
		}

		public static final class NamedRunFinder implements LayoutFilter {
			public BookmarkField found;
			public String targetName;

			public NamedRunFinder(String name) {
				this.targetName = name;
			}

			@Override
			public final boolean accept(NodeRange3 range, Region4 region) throws Exception {
				return (found = new NamedRunVisitor(targetName, region).runMatch(range)) != null;
			}

			public final BookmarkField getFound() {
				return found;
			}

			public static final class NamedRunVisitor extends AbstractNodeScanner {
				public Region4 context;
				public String targetName;
				public BookmarkField match;

				public NamedRunVisitor(String name, Region4 region) {
					super(new int[] { 12 });
					this.targetName = name;
					this.context = region;
				}

				@Override
				public final void processMatches() {
					BookmarkField field = (BookmarkField) getOrCreateCursor();
					if (Text2.equalsNullSafe(field.getName(), targetName) == false) {
						return;
					}
					// A run counts only if its start record maps to a FieldNode whose section is
					// this very region object; the last such run in the walk wins.
					FieldNode block = (FieldNode) context.getStory().getOwner().getNodesByKey().get(field.getStart());
					if (block == null) {
						return;
					} else if (block.findSection() != context) {
						return;
					}
					this.match = field;
				}

				public final BookmarkField runMatch(NodeRange3 range) throws Exception {
					walk(range);
					return match;
				}
			}
		}
	}

	/**
	 * Registers, with null values, the names whose run ranges the tracker must follow: bookmark
	 * names of valid bookmarked runs and, with trackFlag, return values of qualifying lookups. If
	 * no name is found, names stays null and the tracker keeps no bookmark ranges.
	 */
	public static final class FieldNameCollector extends AbstractNodeScanner {
		public boolean trackFlag;
		public StringKeyMap<IntPairNode> names;
		public LayoutWalker2 settingsRef;

		public FieldNameCollector(Document2 parent, LayoutWalker2 settings, boolean trackFlag) {
			this.settingsRef = settings;
			this.trackFlag = trackFlag;
			visit(parent);
		}

		@Override
		public final void processMatches() throws Exception {
			switch (getLevel()) {
			case 4: {
				if (trackFlag == false) {
					break;
				}

				TextFieldLookup r = (TextFieldLookup) getOrCreateCursor();
				if (r.isStandaloneField(null) == false) {
					break;
				} else if (r.hasReturnFlag() == false) {
					break;
				} else if (r.findDefaultItem() == null) {
					break;
				}

				addName(r.getReturnValue());
				break;
			}
			case 12: {
				BookmarkField field = (BookmarkField) getOrCreateCursor();

				if (StringUtils.hasText(field.getBookmark()) && field.isInvalid(settingsRef) == false) {
					addName(field.getBookmark());
				}

				break;
			}
			}
		}

		public final void addName(String name) {
			if (names == null) {
				names = new StringKeyMap<IntPairNode>(false);
			}

			names.put(name, null);
		}

		public final StringKeyMap<IntPairNode> getNames() {
			return names;
		}
	}

	/**
	 * Sets found when any type-8 action has the space flag and no resolve error; further matches
	 * change nothing.
	 */
	public static final class ExistenceChecker extends AbstractNodeScanner {
		public boolean found;
		public LayoutWalker2 settingsRef;

		public ExistenceChecker(Document2 parent, LayoutWalker2 settings) {
			this.settingsRef = settings;
			visit(parent);
		}

		@Override
		public final void processMatches() throws Exception {
			if (getLevel() != 8) {
				return;
			}

			IndexAction action = (IndexAction) getOrCreateCursor();

			if (action.hasSpaceFlag() == false) {
				return;
			} else if (action.hasResolveError(settingsRef)) {
				return;
			}

			found = true;
		}

		public final boolean wasFound() {
			return found;
		}
	}
}
