/*
 * Splits text into paragraphs and resolves an embedding level for each character. splitParagraphs
 * cuts the input at type-15 characters. computeLevels then decomposes each paragraph, reorders
 * characters by strength, recomposes them through composeChars, picks the paragraph level and
 * calls resolveTypes. resolveTypes applies the explicit embedding codes, rewrites character types
 * run by run, raises levels from the final types, hands the cursors to the callback and groups the
 * remaining characters into level tokens in runs. buildRuns adjusts and merges those tokens, may
 * reverse them, and clears runs, so getRuns computes them again on its next call.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class BidiParagraph
{
	/**
	 * Level tokens built by resolveTypes; buildRuns hands them out and sets this to null, which
	 * makes getRuns recompute them.
	 */
	public ArrayList<Token> runs;
	public String separator;
	public byte paragraphLevel;
	public String text;
	public String textCache;
	public String originalText;
	/**
	 * One cursor per character of the normalized text; while resolveTypes works, start holds the
	 * embedding level and end holds the character type.
	 */
	public CharCursor[] charInfos;
	/**
	 * Set by computeLevels when any character has type 4 or 11; only then does resolveTypes turn
	 * the remaining type 4 into type 3.
	 */
	public boolean hasSeparators;
	/**
	 * Set when any character has type 13; only then does resolveTypes copy the preceding type onto
	 * type-13 characters.
	 */
	public boolean hasOverride;
	/**
	 * Per-character length adjustment from decomposition and recomposition; resolveTypes adds
	 * these entries up into each cursor's mark.
	 */
	public IntList spacing;
	/**
	 * -1 lets setParagraphLevel detect the level from the text; any other value is used as the
	 * level directly.
	 */
	public int explicitLevel;
	public EmptyEffect callback;

	public BidiParagraph(String text, int explicitLevel, EmptyEffect callback)
	{
		this.separator = "";
		this.originalText = text;
		this.text = text;
		this.explicitLevel = explicitLevel;
		this.callback = callback;
	}

	/**
	 * Recomposes a strength-ordered char array in place and returns the result, which may be
	 * shorter, while keeping ranges aligned with the output. A kept character bumps its own entry,
	 * and an absorbed character bumps the entry of the starter it merged into. Output index i
	 * trails read index pos, and rearranged marks the last strength-0 slot, which is the only slot
	 * a composite overwrites. Empty input returns "" without touching ranges.
	 */
	public static String composeChars(char[] chars, IntList ranges)
	{
		if (chars.length == 0)
			return "";
		char composePrev = chars[0];
		ranges.set(0, ranges.get(0) + 1);
		int prevStrength = BidiCategories.strength(chars[0]);
		// A leading character with nonzero strength is made blocking, so any following character
		// of strength up to 256 is kept separately instead of composing with it.
		if (prevStrength != 0)
			prevStrength = 256;
		int rearranged = 0;
		int pos = 1;
		int i = 1;
		int originalLength = chars.length;
		while (pos < chars.length)
		{
			char ch = chars[pos];
			int strength = BidiCategories.strength(ch);
			char composite = BidiCategories.composePair(composePrev, ch);
			// A character keeps its own output slot in three cases: the composite has a nonzero
			// combining class, the composite equals 65535, or an earlier character of equal or
			// higher nonzero strength blocks it. Otherwise it merges into the current starter.
			if (BidiCategories.combiningClass(composite) != 0 || composite == 65535 || prevStrength >= strength && prevStrength != 0)
			{
				// A strength-0 character becomes the new composition base at the slot it lands in.
				if (strength == 0)
				{
					rearranged = i;
					composePrev = ch;
				}
				chars[i] = ch;
				if (ranges.get(i) < 0)
				{
					for (int j = i; ranges.get(j) < 0; ++j)
					{
						ranges.set(j, ranges.get(j) + 1);
						ranges.adjustFrom(i);
					}
				}
				else
					ranges.set(i, ranges.get(i) + 1);
				if (chars.length != originalLength)
				{
					pos += chars.length - originalLength;
					originalLength = chars.length;
				}
				++i;
				prevStrength = strength;
			}
			else
			{
				// The composite replaces the starter and becomes the new base, so a further
				// character can compose onto it as well.
				composePrev = composite;
				chars[rearranged] = composite;
				ranges.set(rearranged, ranges.get(rearranged) + 1);
			}
			++pos;
		}
		// Only the first i slots hold output; ranges is cut to the same length so each entry still
		// lines up with a character.
		char[] trimmed = new char[i];
		ArrayUtils2.copyArrayAny(chars, 0, trimmed, 0, chars.length > i ? i : chars.length);
		ranges.truncate(i, ranges.size() - i);
		return new String(trimmed);
	}

	/**
	 * Returns one paragraph per separator-terminated chunk, plus a final chunk when the text does
	 * not end in a separator; empty text gives an empty list. For example, "ab", then a type-15
	 * character S, then "c" gives "ab" with separator S and "c" with separator "". A type-15 '\r'
	 * followed by '\n' forms one two-character separator.
	 */
	public static ArrayList<BidiParagraph> splitParagraphs(String text, LevelRule levelResolver, EmptyEffect callback) throws Exception
	{
		ArrayList<BidiParagraph> paragraphs = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		String separator = "";
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (BidiCategories.charType(ch) == 15)
			{
				separator = Text2.appendChar(separator, ch);
				if (i + 1 < text.length() && (text.charAt(i) == '\r') && (text.charAt(i + 1) == '\n'))
				{
					separator = Text2.appendChar(separator, text.charAt(i + 1));
					i++;
				}
			}
			else
				current.append(ch);
			if (!"".equals(separator) || i + 1 == text.length())
			{
				String paragraphText = current.toString();
				// Without a resolver the level is -1, so setParagraphLevel detects it from the
				// paragraph's own text; a resolver sees the paragraphs already built.
				int level = -1;
				if (levelResolver != null)
					level = levelResolver.level(paragraphs, paragraphText);
				BidiParagraph paragraph = new BidiParagraph(paragraphText, level, callback);
				paragraph.separator = separator;
				paragraphs.add(paragraph);
				current.setLength(0);
				separator = "";
			}
		}
		return paragraphs;
	}

	/**
	 * Recursively expands ch into output. In canonical mode only characters with combining class 0
	 * are expanded; otherwise any character with a decomposition is. Characters without a
	 * decomposition are appended unchanged.
	 */
	public static void decomposeChar(boolean canonical, char ch, StringBuilder output)
	{
		String decomposition = BidiCategories.decomposition(ch);
		if (decomposition != null && (!canonical || BidiCategories.combiningClass(ch) == 0))
		{
			for (int i = 0; i < decomposition.length(); i++)
				BidiParagraph.decomposeChar(canonical, decomposition.charAt(i), output);
		}
		else
			output.append(ch);
	}

	/**
	 * Rebuilds text, spacing, both flags, charInfos and runs from the current text; buildRuns and
	 * getRuns both call it before they read runs.
	 */
	public final void computeLevels(boolean canonical)
	{
		this.spacing = new IntList();
		StringBuilder builder = new StringBuilder();
		StringBuilder pending = new StringBuilder();
		this.hasSeparators = false;
		this.hasOverride = false;
		for (int i = 0; i < this.text.length(); i++)
		{
			int cls = BidiCategories.charType(this.text.charAt(i));
			this.hasSeparators |= cls == 4 || cls == 11;
			this.hasOverride |= cls == 13;
			pending.setLength(0);
			BidiParagraph.decomposeChar(canonical, this.text.charAt(i), pending);
			// Records 1 minus the decomposition length: 0 for an unchanged character, -2 for one
			// that expands to three.
			this.spacing.addSpacing(1 - pending.length());
			for (int j = 0; j < pending.length(); j++)
			{
				char ch = pending.charAt(j);
				int strength = BidiCategories.strength(ch);
				int pos = builder.length();
				// Insertion by strength: a nonzero-strength character moves left past earlier
				// characters of greater strength, and a strength-0 character acts as a barrier.
				// Example: with strengths [0, 230] already in the builder, inserting 220 gives [0,
				// 220, 230].
				if (strength != 0)
					while (pos > 0 && BidiCategories.strength(builder.charAt(pos - 1)) > strength)
						--pos;
				builder.insert(pos, ch);
			}
		}
		// Recomposition also shortens spacing to the final text length, which resolveTypes indexes
		// per character.
		this.text = BidiParagraph.composeChars(builder.toString().toCharArray(), this.spacing);
		this.setParagraphLevel();
		this.resolveTypes();
	}

	/**
	 * Returns the level tokens after three steps: neighbour-based kind adjustment, merging and
	 * optional reversal. It then clears runs, so the caller owns the list. Reversal happens when
	 * preferRtl differs from whether the smallest kind is odd.
	 */
	public final ArrayList<Token> buildRuns(boolean preferRtl)
	{
		this.computeLevels(true);
		for (Token token : this.runs)
		{
			boolean foundBoundary = false;
			boolean foundLetter = false;
			boolean foundSign = false;
			for (int i = 0; i < token.getText().length(); ++i)
			{
				char ch = token.getText().charAt(i);
				int type = BidiCategories.charType(ch);
				if (type == 8 || type == 11)
				{
					foundBoundary = true;
					continue;
				}
				if (ch == '+' || ch == '-' || ch == '/')
				{
					foundSign = true;
					continue;
				}
				if (ch == ',' || ch == '.' || ch == ':' || ch == '\u060c')
					continue;
				foundLetter = true;
			}
			token.setTerminal(!foundLetter & foundBoundary);
			token.setValid(foundSign);
		}
		for (int i = 0; i < this.runs.size(); ++i)
		{
			Token token = this.runs.get(i);
			if (token.isTerminal())
			{
				int previousKind = -1;
				int nextKind = -1;
				if (i > 0)
					previousKind = Math.min(this.runs.get(i - 1).getKind(), token.getKind());
				if (i + 1 < this.runs.size())
					nextKind = Math.min(this.runs.get(i + 1).getKind(), token.getKind());
				// Each side contributes min(neighbour kind, own kind), and a missing neighbour
				// contributes -1, so the target never exceeds the token's own kind. Example: a
				// terminal kind-2 token between kinds 1 and 3 gets max(1, 2) = 2 and stays
				// unchanged; between two kind-1 tokens it drops to 1.
				int targetKind = Math.max(previousKind, nextKind);
				if (targetKind >= 0 && targetKind != token.getKind())
				{
					// The kind is changed by building a new token and copying both flags across.
					Token replacement = new Token(token.getText(), targetKind);
					replacement.setTerminal(token.isTerminal());
					replacement.setValid(token.isValid());
					this.runs.set(i, replacement);
				}
			}
		}
		if (this.runs.size() > 1)
		{
			ArrayList<Token> merged = new ArrayList<>(this.runs.size());
			int runLength = 0;
			int runStart = 0;
			int activeKind = this.runs.get(0).getKind();
			boolean activeComplete = this.runs.get(0).isComplete();
			// The loop runs one index past the end. Its sentinel, kind -1 with complete false,
			// flushes the final group unless that group also has kind -1 and is not complete.
			for (int i = 0; i <= this.runs.size(); i++)
			{
				int kind = i < this.runs.size() ? this.runs.get(i).getKind() : -1;
				boolean complete = i < this.runs.size() && this.runs.get(i).isComplete();
				if (kind != activeKind || complete != activeComplete)
				{
					// A single token is kept as it is; a longer group becomes a new token built
					// only from the concatenated text and the group's kind.
					if (runLength == 1)
						merged.add(this.runs.get(runStart));
					else
					{
						StringBuilder builder = new StringBuilder();
						for (int j = runStart; j < runStart + runLength; j++)
						{
							String text = this.runs.get(j).getText();
							Formatter.appendNonNull(builder, text);
						}
						merged.add(new Token(builder.toString(), activeKind));
					}
					activeKind = kind;
					activeComplete = complete;
					runLength = 0;
					runStart = i;
				}
				++runLength;
			}
			this.runs = merged;
		}
		if (this.runs.size() > 1)
		{
			int minimumKind = this.runs.get(0).getKind();
			for (int i = 1; i < this.runs.size(); ++i)
				minimumKind = Math.min(minimumKind, this.runs.get(i).getKind());
			// Example: kinds 2 and 3 give minimum 2, which is even, so the runs are reversed only
			// when preferRtl is true.
			boolean oddKinds = minimumKind % 2 == 1;
			if (oddKinds != preferRtl)
				this.reverseRuns();
		}
		ArrayList<Token> result = this.runs;
		this.textCache = null;
		this.runs = null;
		return result;
	}

	/**
	 * Gives each character of text an embedding level (cursor start) and a type (cursor end), then
	 * groups characters into tokens by final level. Explicit codes are handled first. Each run of
	 * equal level is then resolved in a fixed order, because every step reads the types left by
	 * the one before: type 13 copying, type 8 relabelling, separator handling, type-10 blocks,
	 * folding leftovers into 18, a second type-8 pass, blocks of types 15 to 18, and finally
	 * raising the levels.
	 */
	public final void resolveTypes()
	{
		this.charInfos = new CharCursor[this.text.length()];
		int currentLevel = this.paragraphLevel;
		CodeStack overrideStack = new CodeStack();
		ByteList levelStack = new ByteList();
		int overrideOffset = 0;
		int overrideState = 0;
		for (int i = 0; i < this.text.length(); ++i)
		{
			char ch = this.text.charAt(i);
			this.charInfos[i] = new CharCursor();
			this.charInfos[i].setEnd(BidiCategories.charType(ch));
			this.charInfos[i].setCharacter(ch);
			// mark holds the sum of the spacing entries before this character.
			this.charInfos[i].setMark(overrideOffset);
			overrideOffset += this.spacing.get(i);
			// RLE / RLO open the next odd embedding level
			if (ch == '\u202b' || ch == '\u202e')
			{
				this.charInfos[i].setStart(currentLevel & 255);
				// An embedding that would pass the depth limit keeps the current level and pushes
				// nothing.
				if ((currentLevel & 255) >= 60)
					continue;
				levelStack.add((byte) currentLevel);
				overrideStack.push(overrideState);
				currentLevel++;
				// (level + 1) | 1 is the next odd level: 0 becomes 1, 1 becomes 3, and 2 becomes
				// 3.
				currentLevel = (byte) ((byte) currentLevel | 1);
				// overrideState 0 means a plain embedding; 1 (RLO) later forces type 3 on the
				// characters inside.
				overrideState = ch == '\u202b' ? 0 : 1;
				continue;
			}
			// LRE / LRO open the next even embedding level
			if (ch == '\u202a' || ch == '\u202d')
			{
				this.charInfos[i].setStart(currentLevel & 255);
				if ((currentLevel & 255) >= 59)
					continue;
				levelStack.add((byte) currentLevel);
				overrideStack.push(overrideState);
				// (level | 1) + 1 is the next even level: 0 and 1 become 2, and 2 becomes 4.
				currentLevel = (byte) ((byte) (currentLevel | 1) + 1);
				// 2 (LRO) later forces type 0 on the characters inside.
				overrideState = ch == '\u202a' ? 0 : 2;
				continue;
			}
			if (ch == '\u202c' || this.charInfos[i].getEnd() == 14)
			{
				// PDF restores the enclosing level and override state
				if (ch == '\u202c')
				{
					this.charInfos[i].setStart(currentLevel & 255);
					// A PDF with nothing open leaves the level and the override unchanged.
					if (levelStack.size() > 0)
					{
						currentLevel = levelStack.get(levelStack.size() - 1);
						levelStack.removeAt(levelStack.size() - 1);
						overrideState = overrideStack.pop();
					}
				}
				else if (this.charInfos[i].getEnd() == 14)
				{
					this.charInfos[i].setStart(currentLevel & 255);
				}
				continue;
			}
			this.charInfos[i].setStart(currentLevel & 255);
			// Inside an override, every remaining character takes the type that levelForParity
			// gives for the override's level.
			if (overrideState == 2)
				this.charInfos[i].setEnd(0);
			else
			{
				if (overrideState != 1)
					continue;
				this.charInfos[i].setEnd(3);
			}
		}
		int runStart;
		int runEnd;
		int previousLevel = this.paragraphLevel & 255;
		// One iteration per maximal run of equal start level; runEnd is the first index of the
		// next run.
		for (runStart = 0; runStart < this.text.length(); runStart = runEnd)
		{
			int startLevel = this.charInfos[runStart].getStart();
			// sos and eos use the higher of the run's level and its neighbour's level. The
			// neighbour is the previous or next run, or the paragraph level at either edge. The
			// result maps to type 0 when even and 3 when odd. Example: a level-2 run after a
			// level-1 run gives max 2, so type 0.
			int sosBase = Math.max(previousLevel, startLevel);
			int sosType = BidiParagraph.levelForParity(sosBase);
			runEnd = runStart + 1;
			while (runEnd < this.text.length() && this.charInfos[runEnd].getStart() == startLevel)
				++runEnd;
			int eosNeighbor = runEnd < this.text.length() ? this.charInfos[runEnd].getStart() : this.paragraphLevel & 255;
			int eosBase = Math.max(eosNeighbor, startLevel);
			int eosType = BidiParagraph.levelForParity(eosBase);
			if (this.hasOverride)
			{
				int lastType = sosType;
				for (int i = runStart; i < runEnd; ++i)
				{
					int currentType = this.charInfos[i].getEnd();
					if (currentType == 13)
						this.charInfos[i].setEnd(lastType);
					else
						lastType = currentType;
				}
			}
			// A type 8 becomes 11 when the nearest earlier type 0, 3 or 4 in the run is type 4;
			// otherwise it stays 8.
			int lastStrong = 8;
			for (int i = runStart; i < runEnd; ++i)
			{
				if (this.charInfos[i].getEnd() == 0 || this.charInfos[i].getEnd() == 3)
				{
					lastStrong = 8;
					continue;
				}
				if (this.charInfos[i].getEnd() == 4)
				{
					lastStrong = 11;
					continue;
				}
				if (this.charInfos[i].getEnd() != 8)
					continue;
				this.charInfos[i].setEnd(lastStrong);
			}
			if (this.hasSeparators)
				for (int i = runStart; i < runEnd; ++i)
					if (this.charInfos[i].getEnd() == 4)
						this.charInfos[i].setEnd(3);
			// Only interior positions are checked: a type 9 or 12 between two type 8 becomes 8,
			// and a type 12 between two type 11 becomes 11.
			for (int i = runStart + 1; i < runEnd - 1; ++i)
				if (this.charInfos[i].getEnd() == 9 || this.charInfos[i].getEnd() == 12)
				{
					int previousType = this.charInfos[i - 1].getEnd();
					int nextType = this.charInfos[i + 1].getEnd();
					if (previousType == 8 && nextType == 8)
						this.charInfos[i].setEnd(8);
					else if (this.charInfos[i].getEnd() == 12 && previousType == 11 && nextType == 11)
						this.charInfos[i].setEnd(11);
				}
			for (int i = runStart; i < runEnd; ++i)
			{
				if (this.charInfos[i].getEnd() != 10)
					continue;
				// A block of type 10 becomes type 8 if the type before it is 8 (sos at the run
				// start); failing that, it does so if the type after it is 8 (eos at the run end).
				// i then jumps to blockEnd, which is not type 10.
				int blockEnd = this.indexOfNonMatching(i, runEnd, new int[] { 10 });
				int blockStartType = i == runStart ? sosType : this.charInfos[i - 1].getEnd();
				if (blockStartType != 8)
					blockStartType = blockEnd == runEnd ? eosType : this.charInfos[blockEnd].getEnd();
				if (blockStartType == 8)
					this.setLevels(i, blockEnd, 8);
				i = blockEnd;
			}
			// Types 9, 10 and 12 left at this point become 18, so the block step below groups them
			// with 15, 16 and 17.
			for (int i = runStart; i < runEnd; ++i)
			{
				int t = this.charInfos[i].getEnd();
				if (t != 9 && t != 10 && t != 12)
					continue;
				this.charInfos[i].setEnd(18);
			}
			// A type 8 becomes 0 when the nearest earlier type 0 or 3 is 0, or when there is none
			// and sos is 0; otherwise it keeps 8.
			lastStrong = sosType == 0 ? 0 : 8;
			for (int i = runStart; i < runEnd; ++i)
			{
				if (this.charInfos[i].getEnd() == 3)
				{
					lastStrong = 8;
					continue;
				}
				if (this.charInfos[i].getEnd() == 0)
				{
					lastStrong = 0;
					continue;
				}
				if (this.charInfos[i].getEnd() != 8)
					continue;
				this.charInfos[i].setEnd(lastStrong);
			}
			for (int i = runStart; i < runEnd; ++i)
			{
				int t = this.charInfos[i].getEnd();
				if (t != 17 && t != 18 && t != 15 && t != 16)
					continue;
				int blockEnd = this.indexOfNonMatching(i, runEnd, new int[] { 15, 16, 17, 18 });
				int firstType = i == runStart ? sosType : this.charInfos[i - 1].getEnd();
				// A block of types 15 to 18 takes its neighbours' type when both agree, with 8 and
				// 11 counted as 3; otherwise it takes the run's parity type. Example: 0 before and
				// 8 after give 0 versus 3, so a level-2 run uses 0.
				if (firstType == 11 || firstType == 8)
					firstType = 3;
				int secondType = blockEnd == runEnd ? eosType : this.charInfos[blockEnd].getEnd();
				if (secondType == 11 || secondType == 8)
					secondType = 3;
				int finalType = firstType == secondType ? firstType : BidiParagraph.levelForParity(startLevel);
				this.setLevels(i, blockEnd, finalType);
				i = blockEnd;
			}
			// Even runs raise type 3 by one and types 8 and 11 by two; odd runs raise types 0, 8
			// and 11 by one. Example: type 8 at level 0 ends at level 2, and type 0 at level 1
			// ends at 2.
			if ((startLevel & 1) == 0)
				for (int i = runStart; i < runEnd; ++i)
				{
					int t = this.charInfos[i].getEnd();
					if (t == 3)
					{
						CharCursor cursor = this.charInfos[i];
						cursor.setStart(cursor.getStart() + 1);
						continue;
					}
					if (t != 11 && t != 8)
						continue;
					CharCursor cursor = this.charInfos[i];
					cursor.setStart(cursor.getStart() + 2);
				}
			else
				for (int i = runStart; i < runEnd; ++i)
				{
					int t = this.charInfos[i].getEnd();
					if (t != 0 && t != 11 && t != 8)
						continue;
					CharCursor cursor = this.charInfos[i];
					cursor.setStart(cursor.getStart() + 1);
				}
			// The level before raising feeds the next run's sos.
			previousLevel = startLevel;
		}
		// The callback sees the final levels and types before tokens are built, so any change it
		// makes to cursor starts shapes the runs.
		if (this.callback != null)
			this.callback.apply(this, this.charInfos);
		StringBuilder runBuilder = new StringBuilder();
		this.runs = new ArrayList<>();
		int activeLevel = -1;
		for (runStart = 0; runStart < this.charInfos.length; ++runStart)
		{
			// Directional marks and embedding codes are left out of the tokens, though their
			// cursors stay in charInfos.
			if ("\u200f\u202b\u202e\u200e\u202a\u202d\u202c".indexOf(this.charInfos[runStart].getCharacter()) != -1)
				continue;
			if (this.charInfos[runStart].getStart() != activeLevel || activeLevel == -1)
			{
				if (activeLevel != -1)
					this.runs.add(new Token(runBuilder.toString(), activeLevel));
				runBuilder.setLength(0);
				activeLevel = this.charInfos[runStart].getStart();
			}
			runBuilder.append(this.charInfos[runStart].getCharacter());
		}
		// The last group is always added; for empty text this is an empty token with kind -1.
		this.runs.add(new Token(runBuilder.toString(), activeLevel));
	}

	/**
	 * Without an explicit level, the first character of type 0, 3 or 4 decides: 3 or 4 sets level
	 * 1, and 0 stops the scan. If none of these occurs, paragraphLevel keeps its current value.
	 */
	public final void setParagraphLevel()
	{
		if (this.explicitLevel != -1)
		{
			this.paragraphLevel = (byte) this.explicitLevel;
			return;
		}
		for (int i = 0; i < this.text.length(); ++i)
		{
			int t = BidiCategories.charType(this.text.charAt(i));
			if (t == 3 || t == 4)
			{
				this.paragraphLevel = 1;
				break;
			}
			if (t != 0)
				continue;
			break;
		}
	}

	/**
	 * Reverses the order of groups with the same isOddKind while each group keeps its internal
	 * order: a,b | c becomes c,a,b. The !activeOdd sentinel flushes the last group.
	 */
	public final void reverseRuns()
	{
		if (this.runs.size() <= 1)
			return;
		ArrayList<Token> reversed = new ArrayList<>(this.runs.size());
		int runLength = 0;
		int runStart = 0;
		boolean activeOdd = this.runs.get(0).isOddKind();
		for (int i = 0; i <= this.runs.size(); ++i)
		{
			boolean odd = i < this.runs.size() ? this.runs.get(i).isOddKind() : !activeOdd;
			if (odd == activeOdd)
				++runLength;
			else
			{
				for (int j = runStart + runLength - 1; j >= runStart; --j)
					ListUtils.addAndGetIndex(reversed, this.runs.get(j));
				activeOdd = odd;
				runLength = 1;
				runStart = i;
			}
		}
		// Each group was appended backwards, so reversing the whole list restores the order inside
		// each group: a,b | c is collected as b,a,c and ends as c,a,b.
		Collections.reverse(reversed);
		this.runs = reversed;
	}

	public final byte getParagraphLevel()
	{
		return this.paragraphLevel;
	}

	/**
	 * Computes runs with non-canonical decomposition when none are held, for example after
	 * buildRuns has cleared them.
	 */
	public final Collection<Token> getRuns()
	{
		if (this.runs == null)
			this.computeLevels(false);
		return this.runs;
	}

	public final String getSeparator()
	{
		return this.separator;
	}

	/**
	 * Returns the first index in [start, end) whose type is not in types, or end when all of them
	 * match or start >= end.
	 */
	public final int indexOfNonMatching(int start, int end, int[] types)
	{
		for (int i = start - 1; ++i < end;)
		{
			int t = this.charInfos[i].getEnd();
			boolean found = false;
			for (int j = 0; j < types.length && !found; ++j)
				if (t == types[j])
					found = true;
			if (!found)
				return i;
		}
		return end;
	}

	/**
	 * Despite the name, writes the given value as the type (cursor end) of each character in
	 * [start, end); the levels are untouched.
	 */
	public final void setLevels(int start, int end, int level)
	{
		for (int i = start; i < end; ++i)
			this.charInfos[i].setEnd(level);
	}

	/**
	 * Maps even levels to type 0 and odd levels to type 3.
	 */
	public static int levelForParity(int level)
	{
		return (level & 1) == 0 ? 0 : 3;
	}
}
