package com.lantelio.jintegra;

// Message texts, each decoded once when the class is loaded.
class Messages {

  static Class ownerClass;

    public static String _1387L = decode("");

    public static String _1388L = decode("");

    public static String _1389L = decode("");

    public static String _1390L = decode("");

    public static String _1391L = decode("");

    public static String _1392L = decode("");

    public static String _1393L = decode("");

    public static String _1394L = decode("");

    public static String _1395L = decode("");

    public static String _1459L = decode("");

    public static String _1460L = decode("");

    public static String _1700L = decode("");

    public static String _1701L = decode("");

    public static String _1702L = decode("");

    public static String _1703L = decode("");

    public static String _1704L = decode("");

    public static String _1705L = decode("");

    public static String _1706L = decode("");

    public static String _1707L = decode("");

    public static String _1708L = decode("");

    public static String _1709L = decode("");

    public static String _1710L = decode("");

    public static String _1711L = decode("");

    public static String _1712L = decode("");

    public static String _1713L = decode("");

    public static String _1714L = decode("");

    public static String _1715L = decode("");

    public static String _1716L = decode("");

    public static String _1717L = decode("");

    public static String _1718L = decode("");

    public static String _1719L = decode("");

    public static String _1720L = decode("");

    public static String _1721L = decode("");

    public static String _1722L = decode("");

    public static String _1723L = decode("");

    public static String _1724L = decode("");

    public static String _1725L = decode("");

    public static String _1726L = decode("");

    public static String _1727L = decode("");

    public static String _1728L = decode("");

    public static String _1730L = decode("");

    public static String _1732L = decode("");

    public static String _1733L = decode("");

    public static String _1734L = decode("");

    public static String _1735L = decode("");

    public static String _1736L = decode("");

    public static String _1737L = decode("");

    public static String _1739L = decode("");

    public static String _1740L = decode("");

    public static String _1741L = decode("");

    public static String _1742L = decode("");

    public static String _1743L = decode("");

    public static String _1744L = decode("");

    public static String _1745L = decode("");

    public static String _1746L = decode("");

    public static String _1747L = decode("");

    public static String _1748L = decode("");

    public static String _1749L = decode("");

    public static String _1750L = decode("");

    public static String _1751L = decode("");

    public static String _1752L = decode("");

    public static String _1753L = decode("");

    public static String _1754L = decode("");

    public static String _1755L = decode("");

    public static String _1756L = decode("");

    public static String _1757L = decode("");

    public static String _1758L = decode("");

    public static String _1759L = decode("");

    public static String _1760L = decode("");

    public static String _1761L = decode("");

    public static String _1762L = decode("");

    public static String _1763L = decode("");

    public static String _1764L = decode("");

    public static String _1765L = decode("");

    public static String _1766L = decode("");

    public static String _1767L = decode("");

    public static String _1768L = decode("");

    public static String _1769L = decode("");

    public static String _1770L = decode("");

    public static String _1771L = decode("");

    public static String _1772L = decode("");

    public static String _1773L = decode("");

    public static String _1774L = decode("");

    public static String _1775L = decode("");

    public static String _1777L = decode("");

    public static String _1778L = decode("");

    public static String _1779L = decode("");

    public static String _1780L = decode("");

    public static String _1781L = decode("");

    public static String _1782L = decode("");

    public static String _1783L = decode("");

    public static String _1784L = decode("");

    public static String _1785L = decode("");

    public static String _1786L = decode("");

    public static String _1787L = decode("");

    public static String _1788L = decode("");

    public static String _1789L = decode("");

    public static String _1790L = decode("");

    public static String _1791L = decode("");

    public static String _1792L = decode("");

    public static String _1793L = decode("");

    public static String _1794L = decode("");

    public static String _1795L = decode("");

    public static String _1796L = decode("");

    public static String _1797L = decode("");

    public static String _1798L = decode("");

    public static String _1799L = decode("");

    public static String _1800L = decode("");

    public static String _1801L = decode("");

    public static String _1802L = decode("");

    public static String _1803L = decode("");

    public static String _1804L = decode("");

    public static String _1805L = decode("");

    public static String _1806L = decode("");

    public static String _1807L = decode("");

    public static String _1808L = decode("");

    public static String _1809L = decode("");

    public static String _1810L = decode("");

    public static String _1811L = decode("");

    public static String _1812L = decode("");

    public static String _1813L = decode("");

    public static String _1814L = decode("");

}
