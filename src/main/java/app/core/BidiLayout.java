/*
 * Turns a list of styled text items into display tokens by running a bidirectional-text resolution
 * over one packed long per character. The constructor calls fillCodes, which writes each item's
 * characters into codes, framed by direction marks from diffMarks. format then assigns embedding
 * levels, splits the codes into runs of equal level, and resolves each run with resolveRunLevels
 * and resolveRunTypes. It then adjusts levels, optionally mirrors the text and applies the digit
 * rules, and buildRuns finally groups the characters into Tokens. Fields inside a code are read
 * and written through getBits and setBits, using the static masks and shifts tables.
 */
package app.core;

import java.util.ArrayList;

public final class BidiLayout {
	/**
	 * When true, format runs applyLevelRules and buildRuns reorders the tokens with reverseRuns.
	 */
	public boolean reorder;
	/**
	 * One long per character, packed with the six fields listed in the static block;
	 * reverseOddRuns replaces this array with a new one.
	 */
	public long[] codes;
	/**
	 * Base level. It is the fallback for sos and eos, and the level that types 15 and 16 reset to.
	 */
	public int level;
	/**
	 * Set at the end of format; until then buildRuns returns an empty array.
	 */
	public boolean resolved;
	public boolean mirror;
	public boolean rtl;
	/**
	 * Set by setCharInfo when any char has type 13; resolveRunLevels skips its type 13 pass
	 * otherwise.
	 */
	public boolean hasTypeThirteen;
	/**
	 * Set by setCharInfo for type 4 or 11; gates the pass in resolveRunLevels that turns type 4
	 * into 3.
	 */
	public boolean hasTypeFourOrEleven;
	/**
	 * Indexed by field number (0 character to 5 source index); selects that field's bits within a
	 * code.
	 */
	public static long[] masks;
	/**
	 * Right shift that brings each field down to bit 0.
	 */
	public static int[] shifts;
	static {
		// {first bit, bit count} of each packed field: character, marker bit,
		// bidi type, embedding level, flag bit, source index
		int[][] masks4 = { { 0, 16 }, { 16, 1 }, { 17, 7 },
				{ 24, 8 }, { 32, 1 }, { 33, 31 } };
		masks = new long[6];
		shifts = new int[6];
		for (int i = 0; i < 6; i++) {
			int start = masks4[i][0];
			int len = masks4[i][1];
			// Fields count from the most significant bit. The character (start 0, 16 bits) gets
			// shift 48 and mask 0xFFFF << 48, while the source index (start 33, 31 bits) gets
			// shift 0.
			int shift = 64 - (start + len);
			masks[i] = ((1L << len) - 1) << shift;
			shifts[i] = shift;
		}
	}

	public BidiLayout(app.core.PropertyItem[] path, boolean rtl, boolean mirror,
			boolean pReorder) {
		this.mirror = mirror;
		reorder = pReorder;
		this.rtl = rtl;
		// The base level is 1 if either flag is set; codes are filled in reverse item order only
		// when both are set.
		level = !rtl && !mirror ? 0 : 1;
		fillCodes(path, mirror && rtl);
	}

	/**
	 * Reorders tokens in place by their getKind values. For each value from the highest down to
	 * one above the lowest, every maximal run of tokens whose kind is at least that value goes
	 * through reverseRange. Finally, the whole array goes through reverseRange when the lowest
	 * kind and rootLevel differ in parity. Example: kinds [0,1,1] with rootLevel 0 only pass
	 * positions 1 and 2 to reverseRange, which keeps them in order because they share parity.
	 */
	public static void reverseRuns(app.core.Token[] tokens, int rootLevel) {
		int min = 2147483647;
		int max = -2147483648;

		for (app.core.Token token : tokens) {
			min = Math.min(min, token.getKind());
			max = Math.max(max, token.getKind());
		}

		for (; max > min; --max) {
			int runStart = 0;
			int runLength = 0;

			// Stepping one past the end flushes the last open run; reverseRange ignores runs
			// shorter than two.
			for (int p = 0; p <= tokens.length; ++p) {
				if (p < tokens.length
						&& tokens[p].getKind() >= max) {
					if (runLength == 0) {
						runStart = p;
					}

					++runLength;
				} else {
					reverseRange(tokens, runStart, runLength);
					runStart = p;
					runLength = 0;
				}
			}
		}

		if (min % 2 != rootLevel % 2) {
			reverseRange(tokens, 0, tokens.length);
		}

	}

	/**
	 * Reverses the order of the groups of adjacent tokens whose kinds share parity inside [start,
	 * start+length), keeping each group's own order. A group found at pos with runLength tokens
	 * lands at length - (pos - start) - runLength in the buffer. Example: kinds [1,1,2] form
	 * groups at offsets 0 (two tokens) and 2 (one token); they land at 1 and 0, giving [2,1,1].
	 */
	public static void reverseRange(app.core.Token[] tokens, int start, int length) {
		if (length > 1) {
			app.core.Token[] reversed = new app.core.Token[length];
			int pos = start;
			int par = -1;
			int runLength = 0;

			// par starts at -1, so the first step only opens the first group; the step at p ==
			// length flushes the last group.
			for (int p = 0; p <= length; ++p) {
				if (p < length && tokens[start + p].getKind() % 2 == par) {
					++runLength;
				} else {
					int ticks
							= length - (pos - start) - runLength;
					if (runLength == 1) {
						reversed[ticks] = tokens[pos];
					} else if (runLength > 1) {
						ArrayUtils2.copyArrayAny(tokens, pos,
								reversed, ticks, runLength);
					}

					pos = start + p;
					par
							= pos < tokens.length ? tokens[pos]
							.getKind() % 2 : -1;
					runLength = 1;
				}
			}

			ArrayUtils2.copyArrayAny(reversed, 0, tokens, start,
					length);
		}
	}

	/**
	 * Diffing against an empty stack yields one closing mark per entry.
	 */
	public static char[] closingMarks(app.core.IntArray level) {
		return diffMarks(level, new app.core.IntArray());
	}

	// closes every level that is not shared and opens each new one with LRE or RLE
	public static char[] diffMarks(app.core.IntArray currentNumberings,
			app.core.IntArray nextNumberings) {
		int index = 0;

		int i;
		for (i = 0; i < currentNumberings.length() && i < nextNumberings.length()
				&& currentNumberings.get(i) == nextNumberings.get(i); ++i) {
		}

		int result = 0;

		result += currentNumberings.length() - i;
		result += nextNumberings.length() - i;

		char[] marks = new char[result];

		for (int j = i; j < currentNumberings.length(); ++j) {
			marks[index++] = '\u202c';
		}

		while (i < nextNumberings.length()) {
			int nextLevel = nextNumberings.get(i);
			char mark;
			switch (nextLevel) {
				case 0:
					mark = '\u202a';
					break;
				case 1:
					mark = '\u202b';
					break;
				// Only stack entries 0 and 1 have a mark.
				default:
					throw new IllegalArgumentException("Parameter name: level");
			}

			marks[index++] = mark;
			++i;
		}

		return marks;
	}

	/**
	 * Matches '+', '-' and '/'. These stop separator merging in rtl text in resolveRunLevels, and
	 * they trigger the marker bit in applyLevelRules.
	 */
	public static boolean isOperatorChar(char c) {
		return c == 43 || c == 45 || c == 47;
	}

	/**
	 * Matches code points U+202A to U+202E, which include every mark diffMarks writes; such chars
	 * are dropped from tokens.
	 */
	public static boolean isControlChar(char c) {
		return c == 8234 || c == 8235 || c == 8237 || c == 8238
				|| c == 8236;
	}

	/**
	 * Types 14 to 18; resolveRunTypes replaces these from their neighbours.
	 */
	public static boolean isIsolateType(int type) {
		return type == 17 || type == 18 || type == 15
				|| type == 16 || type == 14;
	}

	/**
	 * Types 9, 10, 12 and 14; the last separator pass of resolveRunLevels turns these into type
	 * 18.
	 */
	public static boolean isSpaceLikeType(int type) {
		return type == 9 || type == 10 || type == 12
				|| type == 14;
	}

	/**
	 * Builds a layout, resolves it if it is not yet resolved, and returns its tokens.
	 */
	public static app.core.Token[] format(app.core.PropertyItem[] path, boolean rtl, boolean mirror,
			boolean reorder) {
		app.core.BidiLayout bidi = new app.core.BidiLayout(path, rtl,
				mirror, reorder);
		if (!bidi.resolved) {
			int lastLevel = bidi.level;
			// stack2 keeps saved levels and stack keeps saved override statuses. Both are pushed
			// and popped together, so they stay the same size.
			app.core.CodeStack stack = new app.core.CodeStack();
			app.core.IntList stack2 = new app.core.IntList();
			int currentLevel = lastLevel;
			// Override status: 0 keeps the type, 1 forces type 3, 2 forces type 0.
			int currentOverrideStatus = 0;

			int i;
			int cls;
			for (i = 0; i < bidi.codes.length; ++i) {
				cls = (int) bidi.getBits(i, 2);
				switch (cls) {
					// Types 5 and 6 open the next odd level: currentLevel + 1 | 1 maps 0 to 1 and
					// maps 1 or 2 to 3. Type 6 also forces type 3. The depth check caps levels at
					// 61.
					case 5:
					case 6:
						bidi.setLevel(i, lastLevel);
						if (currentLevel < 60) {
							stack2.add(currentLevel);
							stack
									.push(currentOverrideStatus);
							currentLevel = currentLevel + 1 | 1;
							if (cls != 5) {
								currentOverrideStatus = 1;
							} else {
								currentOverrideStatus = 0;
							}
						}
						break;
					// Types 1 and 2 open the next even level: (currentLevel | 1) + 1 maps 0 or 1
					// to 2 and maps 2 to 4. Type 2 also forces type 0. Levels stay at most 60
					// here.
					case 1:
					case 2:
						bidi
								.setLevel(i, lastLevel);
						if (currentLevel < 59) {
							stack2.add(currentLevel);
							stack.push(currentOverrideStatus);
							currentLevel = (currentLevel | 1) + 1;
							if (cls != 1) {
								currentOverrideStatus = 2;
							} else {
								currentOverrideStatus = 0;
							}
						}
						break;
				}

				// Controls and type 14 chars take the previous char's level and become type 14.
				// Other chars take the current level and any forced type.
				if (cls != 15) {
					if (isControlChar(bidi.getChar(i))
							|| cls == 14) {
						bidi.setLevel(i, lastLevel);
						bidi.setType(i, 14);
					} else {
						bidi.setLevel(i, currentLevel);
						if (currentOverrideStatus == 2) {
							bidi.setType(i, 0);
						} else if (currentOverrideStatus == 1) {
							bidi.setType(i, 3);
						}

						lastLevel = currentLevel;
					}
				}

				// The pop comes after a non-control type 7 char got its level, so that char stays
				// at the inner level; an unmatched type 7 changes nothing.
				if (cls == 7 && stack2.size() > 0) {
					currentLevel = stack2.get(stack2.size() - 1);
					stack2.removeAt(stack2.size() - 1);
					currentOverrideStatus = stack.pop();
				}

				// Type 15 returns to the base level and drops every open embedding.
				if (cls == 15) {
					bidi.setLevel(i, bidi.level);
					currentLevel = bidi.level;
					stack2.clear();
					stack.clear();
					currentOverrideStatus = 0;
				}
			}

			ArrayList<app.core.BidiLayout.IsolatingRun> runs = new ArrayList<>();
			int runEnd = 0;

			// Splits codes into maximal runs of equal level. sos and eos come from the nearest
			// chars outside the run that are not type 14, falling back to the base level. The
			// higher of that level and the run level then picks 0 or 3 by parity. Example: base 0,
			// run level 1, no outside chars gives sos = eos = 3.
			while (runEnd < bidi.codes.length) {
				int runStart = runEnd;
				int runLevel = (int) bidi.getBits(runStart, 3);

				for (runEnd = runStart + 1; runEnd < bidi.codes.length
						&& (int) bidi.getBits(runEnd, 3)
						== runLevel; ++runEnd) {
				}

				int sos = bidi.level;

				for (int k = runStart - 1; k >= 0; --k) {
					if ((int) bidi.getBits(k, 2) != 14) {
						sos = (int) bidi
								.getBits(k, 3);
						break;
					}
				}

				int eos = bidi.level;

				for (int k = runEnd; k < bidi.codes.length; ++k) {
					if ((int) bidi.getBits(k, 2) != 14) {
						eos = (int) bidi
								.getBits(k, 3);
						break;
					}
				}

				sos = parityType(Math.max(sos, runLevel));
				eos = parityType(Math.max(eos, runLevel));
				app.core.ListUtils
						.addAndGetIndex(runs, new app.core.BidiLayout
								.IsolatingRun(runStart,
								runEnd, sos, eos, runLevel));
			}

			// resolveRunLevels goes first because it turns separators into type 18, which
			// resolveRunTypes then replaces.
			for (app.core.BidiLayout.IsolatingRun run : runs) {
				bidi.resolveRunLevels(run);
				bidi.resolveRunTypes(run);
			}

			// adjustNumbers raises levels from the resolved types; resolveWeak then resets some
			// levels by each char's original category.
			bidi.adjustNumbers();
			bidi.resolveWeak();
			if (bidi.mirror) {
				bidi.reverseOddRuns();
			}

			if (bidi.reorder) {
				bidi.applyLevelRules();
			}

			bidi.resolved = true;
		}

		return bidi.buildRuns();
	}

	/**
	 * Even levels map to 0 and odd levels map to 3.
	 */
	public static int parityType(int level) {
		return level % 2 == 0 ? 0 : 3;
	}

	/**
	 * Field 4 holds the item's visibility as set by setCharInfo.
	 */
	public final boolean isFlagged(int i) {
		return getBits(i, 4) != 0;
	}

	public final char getChar(int i) {
		return (char) (int) getBits(i, 0);
	}

    /**
     * The unsigned shift keeps the top field, the character, non-negative.
     */
    public final long getBits(int i, int field) {
        return (codes[i] & masks[field]) >>> shifts[field];
    }

    public final void setLevel(int i, int level) {
        setBits(i, 3, level);
    }

    public final void setType(int i, int type) {
        setBits(i, 2, type);
    }

    /**
     * Masks the new value, XORs it with the old code, masks again and XORs back, so only this
     * field changes. Wider values are cut: setLevel(i, 300) stores 300 & 0xFF = 44.
     */
    public final void setBits(int i, int field, long set) {
        long old = codes[i];
        long value = set << shifts[field];
        value &= masks[field];
        value ^= old;
        value &= masks[field];
        value = old ^ value;
        codes[i] = value;
    }

	/**
	 * Replaces each maximal sequence of types 14 to 18 with a single type. It looks at the type
	 * before the sequence (sos at the run start) and the type after it (eos at the run end),
	 * counting 8 and 11 as 3. If these match, that type is used; otherwise the run level's parity
	 * type is used. Example: 0 before and 3 after in a level 2 run gives 0.
	 */
	public final void resolveRunTypes(app.core.BidiLayout.IsolatingRun run) {
		for (int i = run.getStart(); i < run.getEnd(); ++i) {
			int nextType = (int) getBits(i, 2);
			if (isIsolateType(nextType)) {
				int end;
				for (end = i; end < run.getEnd()
						&& isIsolateType(
						(int) getBits(end,
								2)); ++end) {
				}

				int typea;
				if (i == run.getStart()) {
					typea = run.getSos();
				} else {
					typea = (int) getBits(i - 1,
							2);
					if (typea == 11 || typea == 8) {
						typea = 3;
					}
				}

				nextType = 3;
				if (end == run.getEnd()) {
					nextType = run.getEos();
				} else {
					nextType = (int) getBits(end,
							2);
					if (nextType == 11 || nextType == 8) {
						nextType = 3;
					}
				}

				if (typea != nextType) {
					typea = parityType(run.getLevel());
				}

				for (; i < end; ++i) {
					setType(i, typea);
				}

				// The char at end is not one of these types, so the outer increment can skip it.
				i = end;
			}
		}
	}

	/**
	 * Groups consecutive non-control chars that share level, source index and marker bit into
	 * Tokens. Direction marks are dropped without splitting a group.
	 */
	public final app.core.Token[] buildRuns() {
		if (!resolved) {
			return new app.core.Token[0];
		} else {
			ArrayList<app.core.Token> result = new ArrayList<>();
			long allBitMask
					= masks[3] | masks[5]
					| masks[1];
			StringBuilder sb = new StringBuilder();
			int start = 0;
			long last = 0;

			for (int p1 = 0; p1 <= codes.length; ++p1) {
				// The sentinel step uses ~last, which differs from last, so the final group is
				// flushed; the sentinel char ends up in the discarded buffer.
				char ch = 65535;
				if (p1 < codes.length) {
					ch = getChar(p1);
				}

				if (!isControlChar(ch)) {
					long p2;
					if (p1 >= codes.length) {
						p2 = ~last;
					} else {
						p2 = codes[p1] & allBitMask;
					}

					if (p2 != last) {
						if (sb.length() > 0) {
							app.core.Token textElement = new app.core.Token(sb.toString(),
									(int) getBits(start, 3),
									(int) getBits(start, 5));

							// Level, index and type come from the group's first char; the marker
							// bit from applyLevelRules makes the token terminal and valid.
							textElement.setPriority(
									(int) getBits(start, 2));
							if (getBits(start, 1) != 0L) {
								textElement.setTerminal(true);
								textElement.setValid(true);
							}

							app.core.ListUtils
									.addAndGetIndex(result, textElement);
						}

						sb.setLength(0);
						start = p1;
						last = p2;
					}

					sb.append(ch);
				}
			}

			app.core.Token[] tokens = result
					.toArray(new app.core.Token[0]);
			// Reordering uses the base level as the root parity.
			if (reorder) {
				reverseRuns(tokens, level);
			}

			return tokens;
		}
	}

	/**
	 * Scans runs of equal level, ignoring controls. It targets an even run holding digits
	 * (category 8 or 11) and otherwise only operators, ',', '.', ':' or U+060C. Such a run drops
	 * to the larger of its neighbours' levels, each capped at its own level. If the new level is
	 * odd and the run holds an operator, each char gets the marker bit. Example: a level 2 digit
	 * run between level 1 runs becomes level 1; with no neighbours both values are -1 and the
	 * level stays.
	 */
	public final void applyLevelRules() {
		int runLevel = -1;
		int prevLevel = -1;
		boolean hasDigit = false;
		int length = 0;
		boolean hasOther = false;
		int start = 0;
		boolean hasOp = false;

		// i == codes.length is a sentinel with level -1 that flushes the final run.
		for (int i = 0; i <= codes.length; ++i) {
			char ch = 65535;
			int lev = -1;
			if (i < codes.length) {
				ch = getChar(i);
				lev = (int) getBits(i, 3);
			}

			if (!isControlChar(ch)) {
				if (lev != runLevel) {
					if (hasDigit && !hasOther) {
						int vala = Math.min(runLevel, prevLevel);
						int valb = Math.min(runLevel, lev);
						vala = Math.max(vala, valb);
						int newLevel = vala >= 0
								? Math.min(vala, runLevel)
								: runLevel;
						if (newLevel != runLevel) {
							for (int k = 0; k < length; ++k) {
								setLevel(start + k, newLevel);
							}
						}

						if (newLevel % 2 == 1 && hasOp) {
							for (int k = 0; k < length; ++k) {
								setBits(
										start + k,
										1, 1L);
							}
						}
					}

					hasDigit = false;
					length = 0;
					hasOther = false;
					hasOp = false;
					start = i;
					prevLevel = runLevel;
					runLevel = lev;
				}

				++length;
				if (runLevel % 2 == 0) {
					int category = BidiCategories.getCategory(ch);
					if (category == 8 || category == 11) {
						hasDigit = true;
					} else if (isOperatorChar(ch)) {
						hasOp = true;
					} else if (ch != 44 && ch != 46 && ch != 58 && ch != '\u060c') {
						hasOther = true;
					}
				}
			}
		}

	}

	/**
	 * Rebuilds codes with the equal-level runs in reverse order: a run ending before i is copied
	 * to codes.length - i. Odd runs are also reversed internally, and their chars are mirrored
	 * through CharMapper.getMirror. Example: five codes in runs [0,2) and [2,5) place the first
	 * run at 3 and the second at 0.
	 */
	public final void reverseOddRuns() {
		long[] result = new long[codes.length];
		int lastLevel = -1;
		int length = 0;
		int start = 0;

		for (int i = 0; i <= codes.length; ++i) {
			int levelj = -1;
			if (i < codes.length) {
				levelj = (int) getBits(i, 3);
			}

			if (levelj != lastLevel) {
				if (length > 0) {
					if (lastLevel % 2 == 1) {
						ArrayUtils2.reverseLongs(
								codes, start, length);

						for (int l = start; l < start + length;
								++l) {
							char ch = getChar(l);
							char m = CharMapper.getMirror(ch);
							if (m != ch) {
								setChar(l, m);
							}
						}
					}

					ArrayUtils2.copyArrayAny(codes,
							start, result, codes.length - i,
							length);
				}

				length = 0;
				start = i;
				lastLevel = levelj;
			}

			++length;
		}

		codes = result;
	}

	public final void resolveWeak() {
		int last = level;

		int i;
		for (i = 0; i < codes.length; ++i) {
			int type = BidiCategories.getCategory(getChar(i));
			// Categories 15 and 16 reset to the base level, together with any category 17,
			// category 14 or control chars directly before them.
			if (type == 15 || type == 16) {
				setLevel(i, level);

				for (int j = i - 1; j >= 0;
						--j) {
					int oldType = BidiCategories
							.getCategory(getChar(j));
					if (oldType != 17 && oldType != 14
							&& !isControlChar(
							getChar(j))) {
						break;
					}

					setLevel(j, level);
				}
			}

			// Controls and category 14 copy the level of the last other char, starting from the
			// base level.
			if (isControlChar(getChar(i))
					|| type == 14) {
				setLevel(i, last);
			} else {
				last = (int) getBits(i, 3);
			}
		}

		// Trailing category 17, category 14 or control chars return to the base level.
		for (i = codes.length - 1; i >= 0; --i) {
			int type = BidiCategories.getCategory(getChar(i));
			if (type != 17 && type != 14 && !isControlChar(getChar(i))) {
				break;
			}

			setLevel(i, level);
		}

	}

	/**
	 * At even levels, type 3 adds one and types 8 and 11 add two; at odd levels, types 0, 8 and 11
	 * add one. Example: type 8 at level 0 becomes 2, and type 0 at level 1 becomes 2. The local
	 * level hides the field.
	 */
	public final void adjustNumbers() {
		for (int i = 0; i < codes.length; ++i) {
			int type = (int) getBits(i, 2);
			int level = (int) getBits(i, 3);
			if (level % 2 == 0) {
				if (type == 3) {
					++level;
				} else if (type == 11 || type == 8) {
					level += 2;
				} else {
					continue;
				}

				setLevel(i, level);
			} else {
				if (type != 0 && type != 11 && type != 8) {
					continue;
				}

				++level;
				setLevel(i, level);
			}
		}

	}

    public final void setChar(int i, char c) {
        setBits(i, 0, c);
    }

	/**
	 * Used for direction marks, which are stored visible and unlocked.
	 */
	public final void appendChar(int index, char c1, int index1) {
		setCharInfo(index, c1, index1, true, false);
	}

	/**
	 * Fills every field but the marker bit, which stays 0 from the freshly allocated codes. In
	 * rtl, a locked category 10 char is stored as type 18.
	 */
	public final void setCharInfo(int i, char c, int index, boolean visible,
			boolean locked) {
		setChar(i, c);
		int type = BidiCategories.getCategory(c);
		if (rtl && type == 10 && locked) {
			type = 18;
		}

		setType(i, type);
		setLevel(i, 0);
		setBits(i, 5, index);
		setBits(i, 4, visible ? 1L : 0L);
		if (type == 4 || type == 11) {
			hasTypeFourOrEleven = true;
		}

		if (type == 13) {
			hasTypeThirteen = true;
		}

	}

	/**
	 * Resolves weak types in one run through a fixed order of passes; later passes read the types
	 * that earlier passes wrote.
	 */
	public final void resolveRunLevels(app.core.BidiLayout.IsolatingRun run) {
		int btflip;
		int j;
		// Each type 13 copies the type of the nearest earlier char that is not type 14, or sos at
		// the run start.
		if (hasTypeThirteen) {
			btflip = run.getSos();

			for (j = run.getStart(); j < run.getEnd(); ++j) {
				int last = (int) getBits(j, 2);
				if (last == 13) {
					setType(j, btflip);
				} else if (last != 14) {
					btflip = last;
				}
			}
		}

		// A type 8 after a type 4, with no type 0 or 3 between them, becomes 11; last1 = 8 leaves
		// other type 8 chars as they are.
		int last1 = 8;

		for (j = run.getStart(); j < run.getEnd(); ++j) {
			int eptr = (int) getBits(j, 2);
			if (eptr != 0 && eptr != 3) {
				if (eptr == 4) {
					last1 = 11;
				} else if (eptr == 8) {
					setType(j, last1);
				}
			} else {
				last1 = 8;
			}
		}

		// Type 4 becomes 3 only after the pass above has used it.
		if (hasTypeFourOrEleven) {
			for (j = run.getStart(); j < run.getEnd(); ++j) {
				if ((int) getBits(j, 2) == 4) {
					setType(j, 3);
				}
			}
		}

		// a single type 9 separator between two type 8 numbers becomes type 8
		int a = run.getStart();
		while (true) {
			++a;
			// Scanning from start + 1 to end - 2 keeps a neighbour on each side of a separator.
			if (a >= run.getEnd() - 1) {
				break;
			}

			int cls = (int) getBits(a, 2);
			if (cls != 9 && cls != 14) {
				continue;
			}

			int len = cls == 9 ? 1 : 0;

			int j1;
			for (j1 = a + 1; j1 < run.getEnd() - 1
					&& ((int) getBits(j1, 2) == 9
					|| (int) getBits(j1, 2) == 14); ++j1) {
				if ((int) getBits(j1, 2) == 9) {
					++len;
				}
			}

			if (j1 >= run.getEnd()) {
				break;
			}

			// A group with more than one type 9 is skipped (type 14 chars do not count). Example:
			// [8,9,8] becomes [8,8,8], but [8,9,9,8] stays.
			if (len > 1) {
				a = j1 - 1;
				continue;
			}

			int prevType = (int) getBits(a - 1, 2);
			if (prevType == (int) getBits(j1, 2) && prevType == 8) {
				boolean prevFlagged = isFlagged(a - 1);
				boolean nextFlagged = isFlagged(j1);

				for (; a < j1; ++a) {
					boolean allFlagged = isFlagged(a) && prevFlagged
							&& nextFlagged;
					// In rtl, an operator char stops the change unless it and both neighbouring
					// numbers have field 4 set.
					if (rtl && isOperatorChar(getChar(a))
							&& !allFlagged) {
						break;
					}

					setType(a, 8);
				}

				a = j1;
			}
		}

		// a single type 12 separator between two numbers of type 8 or 11 takes their type
		a = run.getStart();
		while (true) {
			++a;
			if (a >= run.getEnd() - 1) {
				break;
			}

			int cls = (int) getBits(a, 2);
			if (cls != 12 && cls != 14) {
				continue;
			}

			int len = cls == 12 ? 1 : 0;

			int c;
			for (c = a + 1; c < run.getEnd() - 1
					&& ((int) getBits(c, 2) == 12
					|| (int) getBits(c, 2) == 14); ++c) {
				if ((int) getBits(c, 2) == 12) {
					++len;
				}
			}

			if (c >= run.getEnd()) {
				break;
			}

			if (len > 1) {
				a = c - 1;
				continue;
			}

			int prevType = (int) getBits(a - 1, 2);
			if (prevType == (int) getBits(c, 2)
					&& (prevType == 8 || prevType == 11)) {
				boolean prevFlagged = isFlagged(a - 1);
				boolean nextFlagged = isFlagged(c);

				for (; a < c; ++a) {
					boolean allFlagged = isFlagged(a) && prevFlagged
							&& nextFlagged;
					if (rtl && isOperatorChar(
							getChar(a)) && !allFlagged) {
						break;
					}

					setType(a, prevType);
				}

				a = c;
			}
		}

		// sequences of type 10 next to a type 8 number become type 8
		for (a = run.getStart(); a < run.getEnd(); ++a) {
			if ((int) getBits(a, 2) == 10
					|| (int) getBits(a, 2) == 14) {
				boolean onlyType14 = (int) getBits(a, 2) == 14;

				for (j = a; j < run.getEnd()
						&& ((int) getBits(j, 2) == 10
						|| (int) getBits(j, 2) == 14); ++j) {
					if ((int) getBits(j, 2) != 14) {
						onlyType14 = false;
					}
				}

				// Groups made only of type 14 are skipped. Because sos and eos are 0 or 3, at a
				// run edge only the inner neighbour can supply 8. Example: [8,10,10,0] becomes
				// [8,8,8,0].
				if (!onlyType14) {
					if (a == run.getStart()) {
						last1 = run.getSos();
					} else {
						last1 = (int) getBits(a - 1, 2);
					}

					if (last1 != 8) {
						if (j == run.getEnd()) {
							last1 = run.getEos();
						} else {
							last1 = (int) getBits(j, 2);
						}
					}

					if (last1 == 8) {
						for (; a < j; ++a) {
							setType(a, 8);
						}
					}
				}

				a = j;
			}
		}

		// remaining separators and terminators become type 18
		for (a = run.getStart(); a < run.getEnd(); ++a) {
			btflip = (int) getBits(a, 2);
			if (isSpaceLikeType((int) getBits(a, 2))) {
				boolean onlyType14 = btflip == 14;

				for (j = a + 1; j < run.getEnd()
						&& isSpaceLikeType((int) getBits(j, 2)); ++j) {
					if ((int) getBits(j, 2) != 14) {
						onlyType14 = false;
					}
				}

				// A group made only of type 14 is left for resolveRunTypes.
				if (!onlyType14) {
					for (int e = a; e < j; ++e) {
						setType(e, 18);
					}
				}
			}
		}

		// Each type 8 becomes 0 after a type 0 and stays 8 after a type 3, starting from sos.
		if (run.getSos() == 0) {
			btflip = 0;
		} else {
			btflip = 8;
		}

		for (a = run.getStart(); a < run.getEnd(); ++a) {
			int cls = (int) getBits(a, 2);
			if (cls == 3) {
				btflip = 8;
			} else if (cls == 0) {
				btflip = 0;
			} else if (cls == 8) {
				setType(a, btflip);
			}
		}

	}

	/**
	 * Makes two passes: the first sums name lengths and mark counts to size codes, and the second
	 * writes the codes. diffMarks gives the same count for (a, b) as for (b, a), so the reversed
	 * order gets the same total. Marks take the index of the item they precede, and closing marks
	 * take styles.length - 1. An empty styles array yields no codes.
	 */
	public final void fillCodes(app.core.PropertyItem[] styles, boolean reversed) {
		app.core.IntArray last = new app.core.IntArray();
		int total = 0;

		for (int i = 0; i < styles.length; ++i) {
			app.core.PropertyItem style = styles[i];
			total += style.getName().length();
			total += diffMarks(last,
					style.getStyle()).length;
			last = style.getStyle();
		}

		total += closingMarks(last).length;
		codes = new long[total];
		last = new app.core.IntArray();
		int size = 0;

		for (int index1 = 0; index1 < styles.length; ++index1) {
			int index;
			if (reversed) {
				index = styles.length - index1 - 1;
			} else {
				index = index1;
			}

			app.core.PropertyItem style1 = styles[index];
			char[] numbering = diffMarks(last,
					style1.getStyle());

			for (char number : numbering) {
				appendChar(size, number, index);
				++size;
			}

			last = style1.getStyle();

			for (int i = 0; i < style1.getName().length(); ++i) {
				setCharInfo(size, style1.getName()
						.charAt(i), index,
						style1.isVisible(),
						style1.isLocked());
				++size;
			}
		}

		char[] closing = closingMarks(last);
		for (char mark : closing) {
			appendChar(size, mark, styles.length - 1);
			++size;
		}

	}

	/**
	 * A half-open range [start, end) at one level, with sos and eos already mapped to 0 or 3.
	 */
	public static final class IsolatingRun {
		public int start;
		public int end;
		public int sos;
		public int eos;
		public int level;

		public IsolatingRun(int start, int end, int sos, int eos, int level) {
			this.start = start;
			this.end = end;
			this.sos = sos;
			this.eos = eos;
			this.level = level;
		}

		public final int getStart() {
			return start;
		}

		public final int getEnd() {
			return end;
		}

		public final int getSos() {
			return sos;
		}

		public final int getEos() {
			return eos;
		}

		public final int getLevel() {
			return level;
		}
	}
}
