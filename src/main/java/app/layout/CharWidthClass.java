/*
 * Sorts a character into class 2 for CJK and 3 for right-to-left; every other character gets 1,
 * and the CJK check runs first.
 */
package app.layout;

import app.core.ScriptChecks;

public final class CharWidthClass {

	public static int classify(char ch) {
		if (ScriptChecks.isCjk(ch))
			return 2;
	
		if (ScriptChecks.isRtl(ch))
			return 3;
	
		return 1;
	}
}
