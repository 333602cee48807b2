/*
 * Builds a CharMap of code points once, at class load, and answers membership queries against it.
 * The static block fills codeTable with single put calls, each storing the value 0. isValidCode
 * only asks whether a key is present, so the stored value plays no part. Adding or dropping a code
 * point means editing the static block.
 */
package app.core;

/**
 * Table of selected combining mark code points.
 */
public final class ValidCodes {

  /**
   * Public, static and not final: code that reassigns this field or puts into it changes what
   * isValidCode reports for every caller.
   */
  public static CharMap
      codeTable
      ;

  static {
    // Created empty, so the table holds exactly the code points put below.
    codeTable = new CharMap();

    // First group, 768 to 858 with gaps: 768, 769, 771, 775, 777, then the runs 790-793, 796-800,
    // 803-806, 809-819 and 825-828, then 837, 839-841, 845-846, 851-854 and 857-858.
    codeTable.put(768, 0);
    codeTable.put(769, 0);
    codeTable.put(771, 0);
    codeTable.put(775, 0);
    codeTable.put(777, 0);
    codeTable.put(790, 0);
    codeTable.put(791, 0);
    codeTable.put(792, 0);
    codeTable.put(793, 0);
    codeTable.put(796, 0);
    codeTable.put(797, 0);
    codeTable.put(798, 0);
    codeTable.put(799, 0);
    codeTable.put(800, 0);
    codeTable.put(803, 0);
    codeTable.put(804, 0);
    codeTable.put(805, 0);
    codeTable.put(806, 0);
    codeTable.put(809, 0);
    codeTable.put(810, 0);
    codeTable.put(811, 0);
    codeTable.put(812, 0);
    codeTable.put(813, 0);
    codeTable.put(814, 0);
    codeTable.put(815, 0);
    codeTable.put(816, 0);
    codeTable.put(817, 0);
    codeTable.put(818, 0);
    codeTable.put(819, 0);
    codeTable.put(825, 0);
    codeTable.put(826, 0);
    codeTable.put(827, 0);
    codeTable.put(828, 0);
    codeTable.put(837, 0);
    codeTable.put(839, 0);
    codeTable.put(840, 0);
    codeTable.put(841, 0);
    codeTable.put(845, 0);
    codeTable.put(846, 0);
    codeTable.put(851, 0);
    codeTable.put(852, 0);
    codeTable.put(853, 0);
    codeTable.put(854, 0);
    codeTable.put(857, 0);
    codeTable.put(858, 0);
    // Unbroken run from 1425 through 1465. After it, 1466 is absent, then 1467-1469, 1471, 1476,
    // 1477 and 1479 only.
    codeTable.put(1425, 0);
    codeTable.put(1426, 0);
    codeTable.put(1427, 0);
    codeTable.put(1428, 0);
    codeTable.put(1429, 0);
    codeTable.put(1430, 0);
    codeTable.put(1431, 0);
    codeTable.put(1432, 0);
    codeTable.put(1433, 0);
    codeTable.put(1434, 0);
    codeTable.put(1435, 0);
    codeTable.put(1436, 0);
    codeTable.put(1437, 0);
    codeTable.put(1438, 0);
    codeTable.put(1439, 0);
    codeTable.put(1440, 0);
    codeTable.put(1441, 0);
    codeTable.put(1442, 0);
    codeTable.put(1443, 0);
    codeTable.put(1444, 0);
    codeTable.put(1445, 0);
    codeTable.put(1446, 0);
    codeTable.put(1447, 0);
    codeTable.put(1448, 0);
    codeTable.put(1449, 0);
    codeTable.put(1450, 0);
    codeTable.put(1451, 0);
    codeTable.put(1452, 0);
    codeTable.put(1453, 0);
    codeTable.put(1454, 0);
    codeTable.put(1455, 0);
    codeTable.put(1456, 0);
    codeTable.put(1457, 0);
    codeTable.put(1458, 0);
    codeTable.put(1459, 0);
    codeTable.put(1460, 0);
    codeTable.put(1461, 0);
    codeTable.put(1462, 0);
    codeTable.put(1463, 0);
    codeTable.put(1464, 0);
    codeTable.put(1465, 0);
    codeTable.put(1467, 0);
    codeTable.put(1468, 0);
    codeTable.put(1469, 0);
    codeTable.put(1471, 0);
    codeTable.put(1476, 0);
    codeTable.put(1477, 0);
    codeTable.put(1479, 0);
    // Eleven consecutive code points, 1552 through 1562.
    codeTable.put(1552, 0);
    codeTable.put(1553, 0);
    codeTable.put(1554, 0);
    codeTable.put(1555, 0);
    codeTable.put(1556, 0);
    codeTable.put(1557, 0);
    codeTable.put(1558, 0);
    codeTable.put(1559, 0);
    codeTable.put(1560, 0);
    codeTable.put(1561, 0);
    codeTable.put(1562, 0);
    // Twenty-one consecutive code points, 1611 through 1631. After them, 1648 stands alone.
    codeTable.put(1611, 0);
    codeTable.put(1612, 0);
    codeTable.put(1613, 0);
    codeTable.put(1614, 0);
    codeTable.put(1615, 0);
    codeTable.put(1616, 0);
    codeTable.put(1617, 0);
    codeTable.put(1618, 0);
    codeTable.put(1619, 0);
    codeTable.put(1620, 0);
    codeTable.put(1621, 0);
    codeTable.put(1622, 0);
    codeTable.put(1623, 0);
    codeTable.put(1624, 0);
    codeTable.put(1625, 0);
    codeTable.put(1626, 0);
    codeTable.put(1627, 0);
    codeTable.put(1628, 0);
    codeTable.put(1629, 0);
    codeTable.put(1630, 0);
    codeTable.put(1631, 0);
    codeTable.put(1648, 0);
    // Three runs with gaps: 1750-1756, 1759-1768 and 1770-1773. 1757, 1758 and 1769 are absent.
    codeTable.put(1750, 0);
    codeTable.put(1751, 0);
    codeTable.put(1752, 0);
    codeTable.put(1753, 0);
    codeTable.put(1754, 0);
    codeTable.put(1755, 0);
    codeTable.put(1756, 0);
    codeTable.put(1759, 0);
    codeTable.put(1760, 0);
    codeTable.put(1761, 0);
    codeTable.put(1762, 0);
    codeTable.put(1763, 0);
    codeTable.put(1764, 0);
    codeTable.put(1765, 0);
    codeTable.put(1766, 0);
    codeTable.put(1767, 0);
    codeTable.put(1768, 0);
    codeTable.put(1770, 0);
    codeTable.put(1771, 0);
    codeTable.put(1772, 0);
    codeTable.put(1773, 0);
    // 2260 through 2273 in a row, then 2275 and 2303. 2274 is absent.
    codeTable.put(2260, 0);
    codeTable.put(2261, 0);
    codeTable.put(2262, 0);
    codeTable.put(2263, 0);
    codeTable.put(2264, 0);
    codeTable.put(2265, 0);
    codeTable.put(2266, 0);
    codeTable.put(2267, 0);
    codeTable.put(2268, 0);
    codeTable.put(2269, 0);
    codeTable.put(2270, 0);
    codeTable.put(2271, 0);
    codeTable.put(2272, 0);
    codeTable.put(2273, 0);
    codeTable.put(2275, 0);
    codeTable.put(2303, 0);
    // Three isolated code points, 7618, 7626 and 7679.
    codeTable.put(7618, 0);
    codeTable.put(7626, 0);
    codeTable.put(7679, 0);
    // 64286 alone, then the six consecutive code points 64606 through 64611.
    codeTable.put(64286, 0);
    codeTable.put(64606, 0);
    codeTable.put(64607, 0);
    codeTable.put(64608, 0);
    codeTable.put(64609, 0);
    codeTable.put(64610, 0);
    codeTable.put(64611, 0);

  } // end static

  /** 
   * @param k code point to check
   * @return true if the code point is in the table
   */
  public static boolean isValidCode(int k) {
    // Checks key presence only. For example, isValidCode(768) is true, while 770 is false because
    // the first group skips it.
    return codeTable.contains(k);
  }

} // end class
