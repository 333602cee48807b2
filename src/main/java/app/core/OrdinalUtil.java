/*
 * Produces ordinal number strings: a st/nd/rd/th suffix rule, plus a locale-driven formatter that
 * sorts locale ids into ten suffix groups.
 */
package app.core;

public final class OrdinalUtil {
	public static String ordinalSuffix(int n) {
		// Uses the magnitude's last two digits, so negative numbers follow the same rule as
		// positive ones.
		int mod = Math.abs(n) % 100;
		// Values 4 to 20 always take "th", which covers 11, 12 and 13. Otherwise the last digit
		// decides: 21 gives "st", 112 gives "th", 103 gives "rd".
		if (mod < 4 || mod > 20) {
			mod %= 10;
			if (mod == 1)
				return "st";
			else if (mod == 2)
				return "nd";
			else if (mod == 3)
				return "rd";
		}
		return "th";
	}

	public static String withOrdinalSuffix(int n) {
		return Text2.format("{0}{1}", n, ordinalSuffix(n));
	}

	// Formats n as an ordinal number using the suffix rule of locale id l.
	public static String formatInflected(int n, int l) {
		// Maps locale id l to a suffix group from 0 to 9. Ids not listed fall to group 0, the
		// st/nd/rd/th rule.
		int gram;
		switch (l) {
		case 3:
		case 1027:
			gram = 9;
			break;
		case 5:
		case 7:
		case 11:
		case 14:
		case 20:
		case 21:
		case 26:
		case 31:
		case 36:
		case 37:
		case 45:
		case 1029:
		case 1031:
		case 1035:
		case 1038:
		case 1044:
		case 1045:
		case 1050:
		case 1055:
		case 1060:
		case 1061:
		case 1069:
		case 2055:
		case 2068:
		case 2074:
		case 3079:
		case 3098:
		case 4103:
		case 4122:
		case 5127:
		case 5146:
		case 6170:
		case 7194:
		case 8218:
		case 31770:
			gram = 1;
			break;
		case 12:
		case 19:
		case 1036:
		case 1043:
		case 2060:
		case 2067:
		case 3084:
		case 4108:
		case 5132:
		case 6156:
		case 7180:
		case 8204:
		case 9228:
		case 10252:
		case 11276:
		case 12300:
		case 13324:
		case 14348:
		case 15372:
			gram = 3;
			break;
		case 16:
		case 1040:
		case 2064:
			gram = 5;
			break;
		case 25:
		case 1049:
		case 2073:
			gram = 4;
			break;
		case 29:
		case 1053:
		case 2077:
			gram = 8;
			break;
		case 6:
		case 1030:
			gram = 7;
			break;
		case 8:
		case 1032:
			gram = 6;
			break;
		case 10:
		case 22:
		case 1034:
		case 1046:
		case 2058:
		case 2070:
		case 3082:
		case 4106:
		case 5130:
		case 6154:
		case 7178:
		case 8202:
		case 9226:
		case 10250:
		case 11274:
		case 12298:
		case 13322:
		case 14346:
		case 15370:
		case 16394:
		case 17418:
		case 18442:
		case 19466:
		case 20490:
			gram = 2;
			break;
		default:
			gram = 0;
			break;
		}
		// This start value survives only where group 7 leaves s unset: n of 0, or n mod 100 of 5,
		// 6, 11, 12 or 30.
		String s = "te";
		switch (gram) {
		case 0:
			s = ordinalSuffix(n);
			break;
		case 1:
			s = ".";
			break;
		case 2:
			s = "\u00BA";
			break;
		case 3:
		{
			// Locales matching language 19 always get "e". Others get "er" for 1 and -1, nothing
			// for 0, and "e" otherwise.
			if (!LocaleIds.isLanguage(19, l)) {
				if (n == -1) {
					s = "er";
					break;
				}
				if (n == 0) {
					s = "";
					break;
				}
				if (n == 1) {
					s = "er";
					break;
				}
			}
			s = "e";
		}
			break;
		case 4:
			s = "-\u0439";
			break;
		case 5:
			s = "\u00B0";
			break;
		case 6:
			s = "\u03BF";
			break;
		case 7:
		{
			if (n == 0)
				break;
			// Picks by the last two digits, for example 102 gives mod 2 and so "102nden".
			int n_mod = Math.abs(n) % 100;
			switch (n_mod) {
			case 0:
				s = "ende";
				break;
			case 1:
				s = "ste";
				break;
			case 2:
				s = "nden";
				break;
			case 3:
				s = "dje";
				break;
			case 4:
				s = "rde";
				break;
			case 5:
			case 6:
			case 11:
			case 12:
			case 30:
				break;
			default:
				s = "nde";
				break;
			}
		}
			break;
		case 8:
		{
			int n_mod = Math.abs(n) % 100;
			// From 10 to 20 always ":e". Otherwise a last digit of 1 or 2 gives ":a", so 21
			// becomes "21:a" and 11 becomes "11:e".
			if (n_mod < 10 || n_mod > 20)
				switch (n_mod % 10) {
				case 1:
				case 2:
					s = ":a";
					break;
				default:
					s = ":e";
				}
			else
				s = ":e";
		}
			break;
		case 9:
		{
			switch (Math.abs(n)) {
			case 1:
			case 3:
				s = "r";
				break;
			case 2:
				s = "n";
				break;
			case 4:
				s = "t";
				break;
			case 14:
				s = "\u00E8h";
				break;
			default:
				s = "\u00E8";
				break;
			}
		}
			break;
		// gram only takes values 0 to 9 from the switch above, so this branch is not reached.
		default:
			throw new IllegalArgumentException();
		}
		return Text2.format("{0}{1}", n, s);
	}
}
