package app.core;

import java.util.Objects;

/**
 * 字符串
 */
public final class Formatter {

	/// <summary>Inserts specified number of "0" chars at the beginning of the StringBuilder.</summary>
	/// <param name="sb">The StringBuilder to modify.</param>
	/// <param name="repeatCount">Number of times to insert the "0"s.</param>
	/// <returns>Modified StringBuilder ref. (<paramref name="sb"/>)</returns>
	/// <exception cref="java.lang.IllegalArgumentException">If <paramref name="repeatCount"/> is less than zero.</exception>
	public static  StringBuilder prependZeros(StringBuilder sb, int repeatCount) { 
		if (repeatCount == 0) { 
			return sb; 
		} 
		
		if (repeatCount < 0) { 
			throw new IllegalArgumentException("repeatCount is negative!"); 
		} 
		
		char[] chars = new char[repeatCount]; 
		
		for (int index = 0; index < repeatCount; index++) {
			chars[index] = '0'; 
		} 
		
		return sb.insert(0, chars); 
	} 

	/// <summary>Appends the specified string to the specified StringBuilder only if it is non-null.</summary>
	/// <param name="sb">The StringBuilder instance that will receive the string.</param>
	/// <param name="value">The value to append.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	public static  StringBuilder appendNonNull(StringBuilder sb, String value) { 
		if (value != null) { 
			sb.append(value); 
		} 
		
		return sb; 
	} 

	/// <summary>Appends the specified string and then a new screen-line terminator to the specified StringBuilder instance.</summary>
	/// <param name="sb">The StringBuilder instance that will receive the string and then the new screen-line terminator.</param>
	/// <param name="value">The value to append.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	public static  StringBuilder appendLine(StringBuilder sb, String value) { 
		sb.append(value); 
		sb.append("\r\n");
		return sb; 
	}

	/// <summary>Replaces all occurrences of a character with another character.</summary>
	/// <param name="sb">The StringBuilder instance to modify.</param>
	/// <param name="fromChar">The char to replace.</param>
	/// <param name="toChar">The replacement char.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	public static  StringBuilder replaceChar(StringBuilder sb, char fromChar, char toChar) { 
		int sbLen = sb.length(); 
		
		for (int index = 0; index < sbLen; index++) {
			if (sb.charAt(index) == fromChar) {
				sb.setCharAt(index, toChar); 
			}
		} 
		
		return sb; 
	}
	

	/// <summary>Appends the specified char to the specified StringBuilder, a specified number of times.</summary>
	/// <param name="sb">The StringBuilder instance that will receive the string.</param>
	/// <param name="chChar">The char to append.</param>
	/// <param name="repeatCount">The number of times to append the char.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	public static  StringBuilder appendRepeatedChar(StringBuilder sb, char chChar, int repeatCount) { 
		if (repeatCount == 0) { 
			return sb; 
		} 
		
		if (repeatCount < 0) { 
			throw new IllegalArgumentException("repeatCount is negative!"); 
		}
		
		char[] chars = new char[repeatCount]; 
		
		for (int index = 0; index < repeatCount; index++) { 
			chars[index] = chChar; 
		} 
		
		sb.append(chars); 
		return sb; 
	} 

	/// <summary>Appends the specified string to the specified StringBuilder, a specified number of times.</summary>
	/// <param name="sb">The StringBuilder instance that will receive the string.</param>
	/// <param name="value">The string to append; null appends nothing.</param>
	/// <param name="count">The number of times to append the string.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	public static  StringBuilder appendRepeated(StringBuilder sb, String value, int count) {
		if (count < 0) {
			throw new IllegalArgumentException("count is negative!");
		}
		if (value == null || value.length() == 0) {
			return sb;
		}
		for (int index = 0; index < count; index++) {
			sb.append(value);
		}
		return sb;
	}

	/// <summary>Appends the result of the ToString method on the specified object to the specified StringBuilder object.</summary>
	/// <param name="sb">The StringBuilder instance that will receive the string.</param>
	/// <param name="value">The value to append.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	public static  StringBuilder appendObject(StringBuilder sb, Object value) { 
		if (value != null) { 
			sb.append(value); 
		} 
		
		return sb; 
	} 

	/// <summary>Inserts the specified string at the beginning of the specified StringBuilder instance, a specified number of times.</summary>
	/// <param name="sb">The StringBuilder instance that will receive the string.</param>
	/// <param name="value">The value to insert.</param>
	/// <param name="count">The number of times to insert the string.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	public static  StringBuilder prependRepeated(StringBuilder sb, String value, int count) { 
		if (value == null || value.length() == 0 || count == 0) { 
			return sb; 
		} 

		if (count < 0) {
			throw new IllegalArgumentException("count is negative!"); 
		}
		
		int sbLen = sb.length(); 
		
		if (sbLen < 0) { 
			throw new IllegalArgumentException("index is out of bounds!"); 
		}
		
		sb.ensureCapacity(sbLen + count * value.length()); 
		String ori = null; 
		
		if (sbLen > 0) { 
			ori = sb.substring(0); 
			sb.setLength(0); 
		}
	
		for (int index = 0; index < count; index++) { 
			sb.append(value); 
		} 
		
		if (ori != null) { 
			sb.append(ori); 
		} 
		
		return sb; 
	} 
	
	/// <summary>Inserts a substring in place of all occurrences of a specified string in this StringBuilder.</summary>
	/// <param name="sb">The StringBuilder to modify.</param>
	/// <param name="oldStr">The string to replace. This string cannot be null or empty.</param>
	/// <param name="newStr">The string to insert in place of <paramref name="oldStr"/>. It can be null or empty to remove all occurrences of <paramref name="oldStr"/>.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	/// <exception cref="java.lang.NullPointerException">If <paramref name="oldStr"/> == null.</exception>
	/// <exception cref="java.lang.IllegalArgumentException">If <paramref name="oldStr"/> == "" (i.e. empty string).</exception>
	public static  StringBuilder replaceAll(StringBuilder sb, String oldStr, String newStr) {
		
		Objects.requireNonNull(oldStr,  "oldStr"); 

		if ("".equals(oldStr)) {
			throw new IllegalArgumentException("oldStr"); 
		}
		
		if (newStr == null) { 
			newStr = ""; 
		} 
		
		int sbIndex = 0; 
		int oldStrLen = oldStr.length(); 
		int newStrLen = newStr.length(); 
		
		while (true) { 
			sbIndex = sb.indexOf(oldStr, sbIndex); 
			
			if (sbIndex < 0) { 
				break; 
			}
		
			sb.replace(sbIndex, sbIndex + oldStrLen, newStr); 
			sbIndex += newStrLen; 
		} 
		
		return sb; 
	} 

	/// <summary>Appends formatted substrings to this StringBuilder.</summary>
	/// <param name="sb">The StringBuilder to modify.</param>
	/// <param name="format"> 
	/// Format string such as "The {0} value is {1}". 
	/// <p>Format string syntax: { ; #index[, [-]width]][: formatSpec] }</p> 
	/// <p>where parts [,width] and [:formatSpec] are optional</p> 
	/// </param> 
	/// <param name="args">Objects to format.</param>
	/// <returns>The specified StringBuilder instance (<paramref name="sb"/>)</returns>
	public static  StringBuilder appendFormat(StringBuilder sb, String format, Object... args) { 
		
		if (format == null || args == null) {
			throw new IllegalArgumentException((format != null) ? "args" : "format"); 
		}
		
		char[] carr = format.toCharArray(); 
		int carrLen = carr.length; 
		int cindex = 0;
		int lastOkIndex = cindex; 
		char chChar; 
	
		while (true) { 
			int writeIndex = lastOkIndex; 
			chChar = ' '; 

			while (cindex < carrLen) { 
				chChar = carr[cindex++]; 
		
				if (chChar == '}') { 
					if ((cindex >= carrLen) || (carr[cindex] != '}')) { 
						throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
					}
					
					cindex++; 
				}
				
				if (chChar == '{') { 
					if ((cindex >= carrLen) || (carr[cindex] != '{')) { 
						cindex--; 
						break; 
					} 
					else 
						cindex++; 
				}
				
				carr[writeIndex++] = chChar; 
			}
			
			if (writeIndex > lastOkIndex) { 
				sb.append(carr, lastOkIndex, writeIndex - lastOkIndex); 
			}
			
			if (cindex == carrLen) { 
				break; 
			}
			
			cindex++; 
		
			if ((cindex != carrLen) && ((chChar = carr[cindex]) >= '0') && (chChar <= '9')) { 
				int objNo;
				objNo = 0; 

				do { 
					objNo = objNo * 10 + chChar - '0'; 
					cindex++; 
					
					if (cindex == carrLen) { 
						throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
					}
					
					chChar = carr[cindex]; 
				} while ((chChar >= '0') && (chChar <= '9') && (objNo < 1000000)); 

				if (objNo >= args.length) { 
					throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
				}
					
				for (; cindex < carrLen; cindex++) { 
					chChar = carr[cindex]; 
					
					if (chChar != ' ') { 
						break; 
					}
				} 
					
				int elemWidth = 0; 
				boolean negativeWidth = false; 
					
				if (chChar == ',') { 
					do { 
						cindex++; 
					} while ((cindex < carrLen) && (carr[cindex] == ' ')); 

					if (cindex == carrLen) { 
						throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
					}
					
					chChar = carr[cindex]; 
					
					if (chChar == '-') { 
						cindex++; 
						
						if (cindex == carrLen) { 
							throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
						}
						
						chChar = carr[cindex]; 
						negativeWidth = true; 
					} 
					
					if ((chChar < '0') || (chChar > '9')) { 
						throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
					}
					
					elemWidth = 0; 

					do { 
						elemWidth = elemWidth * 10 + chChar - '0'; 
						cindex++; 
						
						if (cindex == carrLen) { 
							throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
						}
						
						chChar = carr[cindex]; 
					} while ((chChar >= '0') && (chChar <= '9') && (elemWidth < 1000000)); 
				} 

				for (; cindex < carrLen; cindex++) { 
					chChar = carr[cindex]; 
					
					if (chChar != ' ') { 
						break; 
					}
				}

				Object arg = args[objNo]; 
				String format1 = null; 
					
				if (chChar == ':') { 
					int end = ++cindex; 
					int origEnd = cindex; 
						
					while (end != carrLen) { 
						chChar = carr[end++]; 

						if (chChar == '{') { 
							if ((end >= carrLen) || (carr[end] != '{')) { 
								throw new IllegalArgumentException("Invalid Format String at position: " + end); 
							}
							
							end++; 
						}
						else if (chChar == '}') { 
							if ((end >= carrLen) || (carr[end] != '}')) { 
								end--; 
								break; 
							}
							
							end++; 
						}
						
						carr[origEnd++] = chChar; 
					} 

					if (end == carrLen) { 
						throw new IllegalArgumentException("Invalid Format String at position: " + end); 
					}
					
					if (origEnd > cindex) { 
						format1 = new String(carr, cindex, origEnd - cindex); 
					}
					
					cindex = end; 
				}

				if (chChar != '}') { 
					throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
				}
				
				cindex++; 
				String str; 

				if (arg == null) { 
					str = ""; 
				} else { 
					if (arg instanceof String) { 
						str = arg.toString(); 
					} else if (arg instanceof Number) { 
						str = DoubleHash.format(arg, format1); 
					} else if (arg instanceof ClassId) { 
						str = ((ClassId)arg).format(format1); 
					} else if (arg instanceof DateTimeValue) { 
						str = ((DateTimeValue)arg).format(format1); 
					} else { 
						str = arg.toString(); 
					} 
				}
				
				if (str == null) { 
					str = ""; 
				} 

				int strLeng = str.length(); 
				int padLeng = elemWidth - strLeng; 

				if (!negativeWidth && (padLeng > 0)) { 
					appendRepeatedChar(sb, ' ', padLeng); 
				}
			
				sb.append(str); 

				if (negativeWidth && (padLeng > 0)) { 
					appendRepeatedChar(sb, ' ', padLeng); 
				}
				
				lastOkIndex = cindex; 
			} else { 
				throw new IllegalArgumentException("Invalid Format String at position: " + cindex); 
			} 
		} 
			
		return sb;   
	} 
}
