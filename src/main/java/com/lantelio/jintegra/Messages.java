/*
 * Holds the program's message texts as static String fields of a package-private class, plus
 * helpers that fill placeholders in them. Each field's initializer runs a literal through decode,
 * which reverses a position-keyed XOR. Java runs these initializers in declaration order, which is
 * why CONFIG_VERSION can join the two version fields declared above it. After every field is set,
 * the static block asks a Translate obtained from Manager for a replacement text for each String
 * field, keyed by the field's name, and writes it back by reflection. The translate overloads then
 * pass a text and its arguments to MessageFormat.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/**
 * This class contains message definitions. 
 * <P> 
 * Note that here we are using the <FONT FACE="Courier New" SIZE=3>Translate</FONT>
 * class to turn the messages into other human languages.
 */
class Messages
{
    // Message texts are stored encoded and decoded when the class is initialized.
    public static String ROOT_VERSION = decode(""), 
    SB_VERSION = "", 
    CONFIG_VERSION = ROOT_VERSION + " " + SB_VERSION, 
    EXCEPTION_REJECTING_CALL = decode(""), 
    OBJECT_EXPORT_BANNED = decode(""), 
    OBJECT_EXPORT_CHECKER_ALREADY_INSTALLED = decode(""), 
    NO_SPI_SOCKET_MANAGER = decode(""), 
    NO_SPI_DES = decode(""), 
    NO_SPI_LICENSE = decode(""), 
    NO_SPI_THREAD_MANAGER = decode(""), 
    NO_LICENSE = decode(""), 
    BAD_LICENSE = decode(""), 
    EXPIRED_LICENSE = decode(""), 
    INTERNAL_ERROR_TRANSLATING = decode(""), 
    RPC_LISTENER_STARTED = decode(""), 
    REM_OR_TS = decode(""), 
    LOGGER_THREAD_DESC = decode(""), 
    NATIVE_INIT_THREAD_DESC = decode(""), 
    PONG_THREAD_DESC = decode(""), 
    CID_RH_THREAD_DESC = decode(""), 
    RH_THREAD_DESC = decode(""), 
	_5L = decode(""), 
    _12L = decode(""), 
    _14L = decode(""), 
    _32L = decode(""), 
    _33L = decode(""), 
    _58L = decode(""), 
    _59L = decode(""), 
    _64L = decode(""), 
    _65L = decode(""), 
    _67L = decode(""), 
    _68L = decode(""), 
    _69L = decode(""), 
    _70L = decode(""), 
    _71L = decode(""), 
    _86L = decode(""), 
    _89L = decode(""), 
    _100L = decode(""), 
    _101L = decode(""), 
    _102L = decode(""), 
    _103L = decode(""), 
    _109L = decode(""), 
    _111L = decode(""), 
    _230L = decode(""), 
    _231L = decode(""), 
    _232L = decode(""), 
    _233L = decode(""), 
    _234L = decode(""), 
    _240L = decode(""), 
    _995L = decode(""), 
    _996L = decode(""), 
    _997L = decode(""), 
    _998L = decode(""), 
    _1001L = decode(""), 
    _1056L = decode(""), 
    _1057L = decode(""), 
    _1058L = decode(""), 
    _1059L = decode(""), 
    _1060L = decode(""), 
    _1061L = decode(""), 
    _1062L = decode(""), 
    _1064L = decode(""), 
    _1067L = decode(""), 
    _1069L = decode(""), 
    _1070L = decode(""), 
    _1114L = decode(""), 
    _1115L = decode(""), 
    _1150L = decode(""), 
    _1151L = decode(""), 
    _1152L = decode(""), 
    _1153L = decode(""), 
    _1154L = decode(""), 
    _2202L = decode(""), 
    _2250L = decode(""), 
    _2401L = decode(""), 
    _2402L = decode(""), 
    _2404L = decode(""), 
    _1200L = decode(""), 
    _1201L = decode(""), 
    _1203L = decode(""), 
    _1204L = decode(""), 
    _1205L = decode(""), 
    _1206L = decode(""), 
    _1209L = decode(""), 
    _1210L = decode(""), 
    _1211L = decode(""), 
    _1212L = decode(""), 
    _1213L = decode(""), 
    _1214L = decode(""), 
    _1216L = decode(""), 
    _1217L = decode(""), 
    _1218L = decode(""), 
    _1219L = decode(""), 
    _1220L = decode(""), 
    _1221L = decode(""), 
    _1222L = decode(""), 
    _1223L = decode(""), 
    _1225L = decode(""), 
    _1226L = decode(""), 
    _1228L = decode(""), 
    _1229L = decode(""), 
    _1230L = decode(""), 
    _1231L = decode(""), 
    _1232L = decode(""), 
    _1233L = decode(""), 
    _1234L = decode(""), 
    _1235L = decode(""), 
    _1236L = decode(""), 
    _1237L = decode(""), 
    _1238L = decode(""); 

   /**
    * Like every String field here, this one is keyed by its exact name when the static block asks
    * the translator for a replacement. Renaming it therefore changes which translation it
    * receives, even though its decoded text stays the same.
    */
   public static String value1239 = decode("");
   public static String value1240 = decode("");
   public static String value1241 = decode("");
   public static String value1242 = decode("");
   public static String value1243 = decode("");
   public static String value1244 = decode("");
   public static String value1245 = decode("");
   public static String value1300 = decode("");
   public static String value1301 = decode("");
   public static String value1302 = decode("");
   public static String value1303 = decode("");
   public static String value1304 = decode("");
   public static String value1305 = decode("");
   public static String value1306 = decode("");
   public static String value1307 = decode("");
   public static String value1308 = decode("");
   public static String value1309 = decode("");
   public static String value1310 = decode("");
   public static String value1311 = decode("");
   public static String value1312 = decode("");
   public static String value1313 = decode("");
   public static String value1314 = decode("");
   public static String value1315 = decode("");
   public static String value1316 = decode("");
   public static String value1317 = decode("");
   public static String value1318 = decode("");
   public static String value1319 = decode("");
   public static String value1320 = decode("");
   public static String value1321 = decode("");
   public static String value1322 = decode("");
   public static String value1323 = decode("");
   public static String value1324 = decode("");
   public static String value1325 = decode("");
   public static String value1326 = decode("");
   public static String value1327 = decode("");
   public static String value1328 = decode("");
   public static String value1329 = decode("");
   public static String value1330 = decode("");
   public static String value1331 = decode("");
   public static String value1332 = decode("");
   public static String value1333 = decode("");
   public static String value1334 = decode("");
   public static String value1335 = decode("");
   public static String value1336 = decode("");
   public static String value1337 = decode("");
   public static String value1338 = decode("");
   public static String value1340 = decode("");
   public static String value1341 = decode("");
   public static String value1342 = decode("");
   public static String value1343 = decode("");
   public static String value1344 = decode("");
   public static String value1345 = decode("");
   public static String value1346 = decode("");
   public static String value1347 = decode("");
   public static String value1348 = decode("");
   public static String value1349 = decode("");
   public static String value1350 = decode("");
   public static String value1351 = decode("");
   public static String value1352 = decode("");
   public static String value1353 = decode("");
   public static String value1354 = decode("");
   public static String value1355 = decode("");
   public static String value1356 = decode("");
   public static String value1357 = decode("");
   public static String value1358 = decode("");
   public static String value1359 = decode("");
   public static String value1360 = decode("");
   public static String value1361 = decode("");
   public static String value1362 = decode("");
   public static String value1363 = decode("");
   public static String value1364 = decode("");
   public static String value1365 = decode("");
   public static String value1366 = decode("");
   public static String value1367 = decode("");
   public static String value1368 = decode("");
   public static String value1369 = decode("");
   public static String value1370 = decode("");
   public static String value1371 = decode("");
   public static String value1372 = decode("");
   public static String value1373 = decode("");
   public static String value1374 = decode("");
   public static String value1375 = decode("");
   public static String value1376 = decode("");
   public static String value1377 = decode("");
   public static String value1378 = decode("");
   public static String value1379 = decode("");
   public static String value1380 = decode("");
   public static String value1381 = decode("");
   public static String value1382 = decode("");
   public static String value1383 = decode("");
   public static String value1384 = decode("");
   public static String value1385 = decode("");
   public static String value1386 = decode("");


    /**
     * Field initializers run in the order they appear, and the translation block comes after all
     * of them. A field declared below that block would be assigned after translation had run, and
     * would keep its decoded, untranslated text.
     */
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

	/**
	 * These fields must stay non-final. The static block rewrites them with Field.set, which
	 * refuses to change a static final field. That refusal would surface as the RuntimeException
	 * thrown from the block, and the class would fail to initialize.
	 */
	public static String message1815 = decode("");
	public static String message1816 = decode("");
	public static String message1817 = decode("");
	public static String message1818 = decode("");
	public static String message1819 = decode("");
	public static String message1820 = decode("");
	public static String message1821 = decode("");
	public static String message1822 = decode("");
	public static String message1823 = decode("");
	public static String message1824 = decode("");
	public static String message1825 = decode("");
	public static String message1826 = decode("");
	public static String message1827 = decode("");
	public static String message1828 = decode("");
	public static String message1829 = decode("");
	public static String message1830 = decode("");
	public static String message1831 = decode("");
	public static String message1832 = decode("");
	public static String message1898 = decode("");
	public static String message1899 = decode("");
	public static String message1900 = decode("");
	public static String message1901 = decode("");
	public static String message1902 = decode("");
	public static String message1903 = decode("");
	public static String message1904 = decode("");
	public static String message1905 = decode("");
	public static String message1906 = decode("");
	public static String message1907 = decode("");
	public static String message1908 = decode("");
	public static String message1909 = decode("");
	public static String message1910 = decode("");
	public static String message1911 = decode("");
	public static String message1912 = decode("");
	public static String message1913 = decode("");
	public static String message6118 = decode("");

	// Error messages
	public static String hresult8000FFFF = decode("");
	/**
	 * When another class first reads any of these fields, Java runs the full initialization of
	 * Messages, static block included, before the read completes. Outside readers therefore see
	 * the value left after translation, not the bare decoded text.
	 */
	public static String hresult80004001 = decode("");
	public static String hresult8007000E = decode("");
	public static String hresult80070057 = decode("");
	public static String hresult80004002 = decode("");
	public static String hresult80004003 = decode("");
	public static String hresult80070006 = decode("");
	public static String hresult80004004 = decode("");
	public static String hresult80004005 = decode("");
	public static String hresult80070005 = decode("");
	public static String hresult80000001 = decode("");
	public static String hresult80000002 = decode("");
	public static String hresult80000003 = decode("");
	public static String hresult80000004 = decode("");
	public static String hresult80000005 = decode("");
	public static String hresult80000006 = decode("");
	public static String hresult80000007 = decode("");
	public static String hresult80000008 = decode("");
	public static String hresult80000009 = decode("");
	public static String hresult8000000A = decode("");
	public static String hresult80004006 = decode("");
	public static String hresult80004007 = decode("");
	public static String hresult80004008 = decode("");
	public static String hresult80004009 = decode("");
	public static String hresult8000400A = decode("");
	public static String hresult8000400B = decode("");
	public static String hresult8000400C = decode("");
	public static String hresult8000400D = decode("");
	public static String hresult8000400E = decode("");
	public static String hresult8000400F = decode("");
	public static String hresult80004010 = decode("");
	public static String hresult80004011 = decode("");
	public static String hresult80004012 = decode("");
	public static String hresult80004013 = decode("");
	public static String hresult80004014 = decode("");
	public static String hresult80004015 = decode("");
	public static String hresult80004016 = decode("");
	public static String hresult80004017 = decode("");
	public static String hresult80004018 = decode("");
	public static String hresult80004019 = decode("");
	public static String hresult8000401A = decode("");
	public static String hresult8000401B = decode("");
	public static String hresult8000401C = decode("");
	public static String hresult8000401D = decode("");
	public static String hresult8000401E = decode("");
	public static String hresult8000401F = decode("");
	public static String hresult80004020 = decode("");
	public static String hresult80004021 = decode("");
	public static String hresult80040000 = decode("");
	public static String hresult80040001 = decode("");
	public static String hresult80040002 = decode("");
	public static String hresult80040003 = decode("");
	public static String hresult80040004 = decode("");
	public static String hresult80040005 = decode("");
	public static String hresult80040006 = decode("");
	public static String hresult80040007 = decode("");
	public static String hresult80040008 = decode("");
	public static String hresult80040009 = decode("");
	public static String hresult8004000A = decode("");
	public static String hresult8004000B = decode("");
	public static String hresult8004000C = decode("");
	public static String hresult8004000D = decode("");
	public static String hresult8004000E = decode("");
	public static String hresult8004000F = decode("");
	public static String hresult80040010 = decode("");
	public static String hresult80040011 = decode("");
	public static String hresult80040012 = decode("");
	public static String hresult80040064 = decode("");
	public static String hresult80040065 = decode("");
	public static String hresult80040066 = decode("");
	public static String hresult80040067 = decode("");
	public static String hresult80040068 = decode("");
	public static String hresult80040069 = decode("");
	public static String hresult8004006A = decode("");
	public static String hresult8004006B = decode("");
	public static String hresult8004006C = decode("");
	public static String hresult8004006D = decode("");
	public static String hresult80040110 = decode("");
	public static String hresult80040111 = decode("");
	public static String hresult80040140 = decode("");
	public static String hresult80040150 = decode("");
	public static String hresult80040151 = decode("");
	public static String hresult80040152 = decode("");
	public static String hresult80040153 = decode("");
	public static String hresult80040154 = decode("");
	public static String hresult80040155 = decode("");
	public static String hresult80040170 = decode("");
	public static String hresult80040180 = decode("");
	public static String hresult80040181 = decode("");
	public static String hresult800401A0 = decode("");
	public static String hresult800401A1 = decode("");
	public static String hresult800401C0 = decode("");
	public static String hresult800401C1 = decode("");
	public static String hresult800401C2 = decode("");
	public static String hresult800401C3 = decode("");
	public static String hresult800401C4 = decode("");
	public static String hresult800401C5 = decode("");
	public static String hresult800401D0 = decode("");
	public static String hresult800401D1 = decode("");
	public static String hresult800401D2 = decode("");
	public static String hresult800401D3 = decode("");
	public static String hresult800401D4 = decode("");

	/**
	 * Within this class these fields are touched only by their own initializer and by the
	 * reflective loop in the static block. Each value passes through decode and then, when a
	 * translator is present, through textOf.
	 */
	public static String _0X800401E0L = decode("");
	public static String _0X800401E1L = decode("");
	public static String _0X800401E2L = decode("");
	public static String _0X800401E3L = decode("");
	public static String _0X800401E4L = decode("");
	public static String _0X800401E5L = decode("");
	public static String _0X800401E6L = decode("");
	public static String _0X800401E7L = decode("");
	public static String _0X800401E8L = decode("");
	public static String _0X800401E9L = decode("");
	public static String _0X800401EAL = decode("");
	public static String _0X800401EBL = decode("");
	public static String _0X800401ECL = decode("");
	public static String _0X800401EDL = decode("");
	public static String _0X800401EEL = decode("");
	public static String _0X800401EFL = decode("");
	public static String _0X800401F0L = decode("");
	public static String _0X800401F1L = decode("");
	public static String _0X800401F2L = decode("");
	public static String _0X800401F3L = decode("");
	public static String _0X800401F4L = decode("");
	public static String _0X800401F5L = decode("");
	public static String _0X800401F6L = decode("");
	public static String _0X800401F7L = decode("");
	public static String _0X800401F8L = decode("");
	public static String _0X800401F9L = decode("");
	public static String _0X800401FAL = decode("");
	public static String _0X800401FBL = decode("");
	public static String _0X800401FCL = decode("");
	public static String _0X800401FDL = decode("");
	public static String _0X800401FEL = decode("");
	public static String _0X800401FFL = decode("");

	/**
	 * Each initializer makes its own decode call, which allocates a fresh char array and a new
	 * String. All of these calls happen once, during class initialization, rather than when a
	 * field is first used.
	 */
	public static String _0X00040000L = decode("");
	public static String _0X00040001L = decode("");
	public static String _0X00040002L = decode("");
	public static String _0X00040100L = decode("");
	public static String _0X00040101L = decode("");
	public static String _0X00040102L = decode("");
	public static String _0X00040130L = decode("");
	public static String _0X00040140L = decode("");
	public static String _0X00040170L = decode("");
	public static String _0X00040171L = decode("");
	public static String _0X00040172L = decode("");
	public static String _0X00040180L = decode("");
	public static String _0X00040181L = decode("");
	public static String _0X00040182L = decode("");
	public static String _0X000401A0L = decode("");
	public static String _0X000401C0L = decode("");
	public static String _0X000401E2L = decode("");
	public static String _0X000401E4L = decode("");
	public static String _0X000401E5L = decode("");
	public static String _0X000401E6L = decode("");
	public static String _0X000401E7L = decode("");

	/**
	 * The fields are public static, but the enclosing class has no access modifier. Only code in
	 * com.lantelio.jintegra can name them.
	 */
	public static String _0X80080001L = decode("");
	public static String _0X80080002L = decode("");
	public static String _0X80080003L = decode("");
	public static String _0X80080004L = decode("");
	public static String _0X80080005L = decode("");
	public static String _0X80080006L = decode("");
	public static String _0X80080007L = decode("");
	public static String _0X80080008L = decode("");
	public static String _0X80080009L = decode("");
	public static String _0X80080010L = decode("");
	public static String _0X80080011L = decode("");
	public static String _0X00080012L = decode("");

	/**
	 * Because the fields are not final, code in this package can also assign them later. Such an
	 * assignment replaces the text for every reader that comes after it, translated value
	 * included.
	 */
	public static String _0X80020001L = decode("");
	public static String _0X80020003L = decode("");
	public static String _0X80020004L = decode("");
	public static String _0X80020005L = decode("");
	public static String _0X80020006L = decode("");
	public static String _0X80020007L = decode("");
	public static String _0X80020008L = decode("");
	public static String _0X80020009L = decode("");
	public static String _0X8002000AL = decode("");
	public static String _0X8002000BL = decode("");
	public static String _0X8002000CL = decode("");
	public static String _0X8002000DL = decode("");
	public static String _0X8002000EL = decode("");
	public static String _0X8002000FL = decode("");
	public static String _0X80020010L = decode("");
	public static String _0X80020011L = decode("");

	public static String _0X80028016L = decode("");
	public static String _0X80028018L = decode("");
	public static String _0X80028019L = decode("");
	public static String _0X8002801CL = decode("");
	public static String _0X8002801DL = decode("");
	public static String _0X80028027L = decode("");
	public static String _0X80028028L = decode("");
	public static String _0X80028029L = decode("");
	public static String _0X8002802AL = decode("");
	public static String _0X8002802BL = decode("");
	public static String _0X8002802CL = decode("");
	public static String _0X8002802DL = decode("");
	public static String _0X8002802EL = decode("");
	public static String _0X8002802FL = decode("");
	public static String _0X800288BDL = decode("");
	public static String _0X800288C5L = decode("");
	public static String _0X800288C6L = decode("");
	public static String _0X800288CFL = decode("");
	public static String _0X80028CA0L = decode("");
	public static String _0X80028CA1L = decode("");
	public static String _0X80028CA2L = decode("");
	public static String _0X80028CA3L = decode("");

	public static String _0X80029C4AL = decode("");
	public static String _0X80029C83L = decode("");
	public static String _0X80029C84L = decode("");

	/**
	 * If translation fails partway through, the loop has already replaced some fields and not
	 * others. The class then fails to initialize, so none of these partial values becomes
	 * reachable from other classes.
	 */
	public static String _0X80010001L = decode("");
	public static String _0X80010002L = decode("");
	public static String _0X80010003L = decode("");
	public static String _0X80010004L = decode("");
	public static String _0X80010005L = decode("");
	public static String _0X80010006L = decode("");
	public static String _0X80010007L = decode("");
	public static String _0X80010008L = decode("");
	public static String _0X80010009L = decode("");
	public static String _0X8001000AL = decode("");
	public static String _0X8001000BL = decode("");
	public static String _0X8001000CL = decode("");
	public static String _0X8001000DL = decode("");
	public static String _0X8001000EL = decode("");
	public static String _0X8001000FL = decode("");
	public static String _0X80010010L = decode("");
	public static String _0X80010011L = decode("");
	public static String _0X80010012L = decode("");
	public static String _0X80010100L = decode("");
	public static String _0X80010101L = decode("");
	public static String _0X80010102L = decode("");
	public static String _0X80010103L = decode("");
	public static String _0X80010104L = decode("");
	public static String _0X80010105L = decode("");
	public static String _0X80010106L = decode("");
	public static String _0X80010107L = decode("");
	public static String _0X80010108L = decode("");
	public static String _0X80010109L = decode("");
	public static String _0X8001010AL = decode("");
	public static String _0X8001010BL = decode("");
	public static String _0X8001010CL = decode("");
	public static String _0X8001010DL = decode("");

   // Message texts, each produced by decode() when the class is loaded.
   public static String HOST_UNRECOGNIZED = decode("");
   public static String ICONNECTION_POINT_CONTAINER_FIND_CONNECTION_POINT_FAILED = decode("");
   public static String ICONNECTION_POINT_CONTAINER_METHOD_NOT_IMPLEMENTED = decode("");
   public static String ICONNECTION_POINT_METHOD_NOT_IMPLEMENTED = decode("");
   public static String IDISPATCH_GET_IDS_OF_NAMES_NAMED_PARAMETERS_NOT_SUPPORTED = decode("");
   public static String IDISPATCH_GET_IDS_OF_NAMES_UNKNOWN_MEMBER = decode("");
   public static String IDISPATCH_INVOKE_ATTEMPT_ON_INVALID_MEMID = decode("");
   public static String IDISPATCH_INVOKE_ERROR_IN_RESPONSE = decode("");
   public static String IDISPATCH_INVOKE_FOR_AN_EVENT = decode("");
   public static String IDISPATCH_INVOKE_GOT_ATTEMPT_TO_INVOKE_MEMBER = decode("");
   public static String IDISPATCH_INVOKE_MEMBER_NOT_FOUND = decode("");
   public static String IDISPATCH_INVOKE_NO_MEMBER_WITH_ID = decode("");
   public static String IENUM_CONNECTION_POINTS_METHOD_NOT_IMPLEMENTED = decode("");
   public static String IF_JAVA_VER_1_4_PUT_JRE_BIN_ON_SYS_PATH = decode("");
   public static String IOXID_RESOLVER_METHOD_NOT_IMPLEMENTED = decode("");
   public static String IOXID_RESOLVER_NO_DUAL_STRING_ARRAY = decode("");
   public static String IREM_UNKNOWN_IID_NOT_SUPPORTED = decode("");
   public static String IREM_UNKNOWN_RECEIVED_ON_UNKNOWN_IPID = decode("");
   public static String IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID = decode("");
   public static String ISUPPORT_ERROR_INFO_METHOD_NOT_IMPLEMENTED = decode("");
   public static String ITYPE_INFO_METHOD_NOT_IMPLEMENTED = decode("");
   public static String INCOMPATIBLE_VERSIONS_FOR_DISPATCH = decode("");
   public static String INITIALIZE_FAILED = decode("");
   public static String INITIALIZING_AUTH_EXCEPTION = decode("");
   public static String INSTANCIATE_CLASS_IN_UNREGISTERED_JVM = decode("");
   public static String INTERFACE_DESC_EXCEPTION = decode("");
   public static String INTERFACE_DESC_ERROR_RESOLVING_TARGET_CLASS = decode("");
   public static String INTERFACE_DESC_ERROR_RESOLVING_WRAPPER_CLASS = decode("");
   public static String INTERFACE_DESC_INTERNAL_ERROR = decode("");
   public static String INTERFACE_IS_NULL = decode("");
   public static String INTERFACE_NOT_SUPPORTED = decode("");
   public static String INTERNAL_ERROR_ON = decode("");
   public static String INTERNAL_VERSION = decode("");
   public static String INVALID_LICENSE = decode("");
   public static String INVALID_NAME = decode("");
   public static String INVALID_RESPONSE_TO_NEGOTIATE_REQUEST = decode("");
   public static String INVALID_USE_OF_NULL_AUTH = decode("");
   public static String INVOKE = decode("");
   public static String INVOKING_METHOD_ON_OBJECT_OF_TYPE = decode("");
   public static String IO_EXCEPTION_READING_FROM_SOCKET = decode("");
   public static String IS = decode("");
   public static String JAVA_CLASS_NOT_SPECIFIED = decode("");
   public static String KEY_CANNOT_BE_SPECIFIED = decode("");
   public static String LICENSE = decode("");
   public static String LOG_IMMEDIATELY_INVALID_LOG_LEVEL = decode("");
   public static String MARSHALLER_CANNOT_GET_FIELD = decode("");
   public static String MARSHALLER_CANNOT_SET_FIELD = decode("");
   public static String MARSHALLER_CANNOT_SET_VALUE = decode("");
   public static String METHOD_CANNOT_USE_IN_DCOM_MODE = decode("");
   public static String MISMATCH_GETTING_VT = decode("");
   public static String MISMATCH_GETTING_VT_VARIANT = decode("");
   public static String MULTI_DIMENSIONAL_ARRAYS_NOT_SUPPORTED = decode("");
   public static String NATIVE_OBJECT_REF_VIA_IID = decode("");
   public static String NBT_SESSION_REQUEST_FAILED = decode("");
   public static String NEGOTIATE_REQUEST_FAILED = decode("");
   public static String NO_AUTHENTICATION = decode("");
   public static String NON_DISPATCH_METHOD_INVOKED = decode("");
   public static String NON_REQUEST_PDU_RECEIVED_IN_CONNECTION_SERVER = decode("");
   public static String NO_PPCP_IN_RESPONSE = decode("");
   public static String NO_PPCP_IN_RESPONSE_TO_ENUM_CONNECTION_POINTS = decode("");
   public static String NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT = decode("");
   public static String NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT_TEXT = decode("");
   public static String NO_QI_RESULT = decode("");
   public static String NO_QI_RESULTS_IN_RESPONSE = decode("");
   public static String NO_SUCH_METHOD = decode("");
   public static String NO_SUCH_PROPERTY = decode("");
   public static String NOT_ENOUGH_DATA_IN_PDU = decode("");
   public static String OBJECT_EXPORTER_IPID_IS = decode("");
   public static String OBJECT_IS_NOT_REMOTE_OBJECT = decode("");
   public static String OBJECT_NOT_FOUND = decode("");
   public static String OBJECT_TO_RELEASE_IS_NOT_REMOTE_OBJECT = decode("");
   public static String OBJ_REF_MEOW_NOT_FOUND = decode("");
   public static String OBJREF_SIG_NOT_FOUND = decode("");
   public static String PARAMETER_IS_NULL = decode("");
   public static String PARAMETER_MUST_BE_ONE_ELEMENT_ARRAY = decode("");
   public static String PARAMETER_MUST_BE_SINGLE_ELEMENT_ARRAY = decode("");
   public static String PARAMETER_NOT_A_NUMBER = decode("");
   public static String PARAMETER_SHOULD_NOT_BE_NULL = decode("");
   public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED = decode("");
   public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED_WITH_VT = decode("");
   public static String PDU_FRAGMENT_SMALLER_THAN_STANDARD_RPC_HEADER = decode("");
   public static String PDU_HEADER_LARGER_THAN_BODY = decode("");
   public static String PING_CHECKER_HAS_DIED = decode("");

	/**
	 * The translation loop treats every String field alike, so these product texts are replaced by
	 * name in the same pass as the message fields above.
	 */
	public static String PRODUCT_NAME = decode("");
	public static String PRODUCT_VERSION_IS = decode("");
	public static String PROXY_NOT_FOUND_OR_NOT_CREATED = decode("");
	public static String RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID = decode("");
	public static String RECEIVED_A_REQUEST_WITH_NO_IPID = decode("");
	public static String RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD = decode("");
	public static String RECEIVED_ON = decode("");
	public static String REDUCED_LOGGING = decode("");
	public static String RELEASER_GOT_EXCEPTION = decode("");
	public static String REM_OBJECT_EXPORTER_TO_STRING = decode("");
	public static String REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER = decode("");
	public static String REM_OXID_RESOLVER_TO_STRING = decode("");
	public static String REQUEST_HANDLER_THREAD_CREATED_FOR_CID = decode("");
	public static String REQUEST_RECEIVED_FOR_UNKNOWN_OXID = decode("");
	public static String REQUEST_RECEIVED_ON_UNKNOWN_SET = decode("");
	public static String REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT = decode("");
	public static String RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID = decode("");
	public static String RESPONSE_LENGTH_WAS_NOT_ONE = decode("");
	public static String RESPONSE_STATUS_NOT_OK = decode("");
	public static String RPC_BIND_ERROR = decode("");
	public static String RPC_BIND_PROTOCOL_ERROR = decode("");
	public static String RPC_CONNECTION_HANDLER_SEND_FAILED = decode("");
	public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED = decode("");
	public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED_UNEXPECTED = decode("");
	public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_2_FAILED = decode("");
	public static String RPC_EXPECTED_BIND_BUT_GOT = decode("");
	public static String RPC_FAULT_RECEIVED = decode("");
	public static String RPC_PROTOCOL_ERROR = decode("");
	public static String SANITY_CHECK_ON_AUTH_TYPE_FAILED = decode("");
	public static String SECURITY_EXCEPTION_OPENING_SOCKET = decode("");
	public static String SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT = decode("");
	public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decode("");
	public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_EXCEPTION = decode("");
	public static String SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE = decode("");
	public static String STRUCTURE_NULL_ON_SECOND_PASS = decode("");
	public static String TARGET_NOT_INTERFACE_DESC_TARGET_CLASS = decode("");
	public static String TERMINATING_WITH_EXCEPTION = decode("");
	public static String THREW_NULL_POINTER_EXCEPTION = decode("");
	public static String THREW_NULL_POINTER_EXCEPTION_WAIT_AND_RETRY = decode("");
	public static String TKIND_NOT_SUPPORTED = decode("");
	public static String TOO_MANY_DIMENSIONS = decode("");
	public static String TOO_MANY_SECURITY_BINDINGS = decode("");
	public static String TOO_MANY_STRING_BINDINGS = decode("");
	public static String TRACK_OBJECTS_IN_CURRENT_THREAD_NOT_CALLED = decode("");
	public static String TWO_DIMENSIONAL_ARRAYS_OF_TYPE_NOT_SUPPORTED = decode("");
	public static String UNABLE_TO_CREATE_LOG_FILE = decode("");
	public static String UNABLE_TO_ESTABLISH_PURE_AUTH = decode("");
	public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION = decode("");
	public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION_TO_DCOM_SCM = decode("");
	public static String UNABLE_TO_RECEIVE_CALLS = decode("");
	public static String UNADVISE_ON_AND_GAVE_ERROR = decode("");
	public static String UNCLAIMED_POINTER_IDS = decode("");
	public static String UNEXPECTED = decode("");
	public static String UNEXPECTED_ERROR_AT_STAGE = decode("");
	public static String UNEXPECTED_ERROR_INVOKING = decode("");
	public static String UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST = decode("");
	public static String UNEXPECTED_INVOKING = decode("");
	public static String UNEXPECTED_MESSAGE_TYPE_IN_SPDU = decode("");
	public static String UNEXPECTED_USING = decode("");
	public static String UNEXPECTED_USING_AND_CHECK_IF_COMPILED = decode("");
	public static String UNHANDLED_ENUM_CONNECTION_POINTS_CALL = decode("");
	public static String UNIMPLEMENTED = decode("");
	public static String UNIMPLEMENTED_INVOCATION = decode("");
	public static String UNKNOWN_ALIGNMENT_FOR = decode("");
	public static String UNKNOWN_COM_INTERFACE = decode("");
	public static String UNKNOWN_STRUCT_CLASS = decode("");
	public static String UNKNOWN_STRUCT_UUID = decode("");
	public static String UNREFERENCED_NOTIFIER_CHECKER_HAS_DIED = decode("");
	public static String UNREFERENCED_NOTIFIER_GOT_EXCEPTION = decode("");
	public static String VARIANT_NOT_SUPPORTED = decode("");
	public static String VARIANT_NOT_SUPPORTED_FOR_PARAMETER = decode("");
	public static String WRAPPER_AROUND = decode("");
	public static String EXECUTOR_UNEXPECTED_ERROR = decode("");
	public static String CANNOT_CREATE_LOG_FILE = decode("");
	public static String DELIBERATE_EXCEPTION = decode("");
	public static String CANNOT_GET_LOCAL_HOST = decode("");
	public static String CANNOT_GET_LOCAL_HOST_ADDRESSES = decode("");

	/**
	 * This lookup is declared after every message field, so it runs only once all of them hold
	 * their decoded text, and just before the static block below uses it. A null result is allowed
	 * and means no translation. A non-null result that is not a Translate would throw
	 * ClassCastException during class initialization.
	 */
	private static Translate translator = (Translate) Manager.get(Messages.class, Translate.class);

	// Replaces every message field with its translation, if a translator is available.
	static
	{
		// Without a translator, every field keeps the text produced by decode.
		if (translator != null)
		{
			// Any failure inside the loop is caught by the single handler below: a reflective
			// access error, an exception thrown by textOf, or anything else. The loop stops at the
			// first such failure.
			try
			{
				// getDeclaredFields returns only the fields declared in Messages, at every access
				// level, including the private translator field. Java does not promise any order
				// for them. Each field is translated on its own, so the outcome must not depend on
				// visiting one before another. For example, CONFIG_VERSION was built from the
				// untranslated version texts and is then looked up under its own name.
				Field[] fields = Messages.class.getDeclaredFields();
				// Visits each declared field once.
				for (int i = 0;
					i < fields.length;
					++i)
				{
					// The field name is the lookup key, so two texts with identical content but
					// different names can be translated differently.
					String name = fields[i].getName();
					// Passing null as the instance reads a static field. The value read is the one
					// its initializer left, already decoded.
					Object value = fields[i].get(null);
					// The check skips the translator field, which is not a String. It also skips
					// any field whose value is null, because null is never an instance of String.
					if (value instanceof String)
					{
						// Whatever textOf returns for this name and current text becomes the
						// field's new value, null included. Readers of the field then see that
						// result instead of the decoded text.
						fields[i].set(null, translator.textOf(name, (String) value));
					}
				}
			}
			catch (Exception e)
			{
				// The RuntimeException leaves the static initializer, so Java raises
				// ExceptionInInitializerError, and later uses of Messages fail with
				// NoClassDefFoundError. The message joins INTERNAL_ERROR_TRANSLATING, whose value
				// may or may not have been translated by this point, with the caught exception's
				// toString.
				throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + e);
			}
		}
	}

	/**
	 * Formats a text with a single argument, and retries once if the first attempt throws.
	 */
	public static String translate(String format, Object p1)
	{
		// MessageFormat throws IllegalArgumentException for a malformed pattern or for an argument
		// that a typed placeholder cannot format. It also lets through any exception raised by the
		// argument's own toString.
		try
		{
			// Each {0} in the text is replaced by p1. A placeholder with a higher index, such as
			// {1}, has no argument and is left as written. For example, "{0} and {1}" with "x"
			// gives "x and {1}".
			return MessageFormat.format(format, p1);
		}
		catch (Exception e)
		{
			// On any failure, the argument is swapped for an empty string. This lets the call
			// succeed when the failure came from the argument itself, such as its toString
			// throwing.
			p1 = new String("");
			// The retry uses the same pattern with no handler around it. A malformed pattern, or a
			// placeholder that cannot take a String, throws again, and that exception reaches the
			// caller.
			return MessageFormat.format(format, p1);
		}
	}
			
	/**
	 * Overload for two int arguments, which fill {0} and {1}. A call with two int values resolves
	 * here rather than to the Object overload, because boxing is not needed to match it.
	 */
	public static String translate(String format, int p1, int p2)
	{
		// Boxed Integers are numbers, so MessageFormat formats a plain {0} with the default
		// locale's NumberFormat. For example, "{0} of {1}" with 3 and 12 gives "3 of 12", while
		// 1234 would print as "1,234" under an English default locale. There is no handler here,
		// so a malformed pattern throws to the caller.
		return MessageFormat.format(
			format,
			new Integer(p1),
			new Integer(p2));
	}

	/**
	 * Overload for a single boolean argument.
	 */
	public static String translate(String format, boolean value)
	{
		// A Boolean is neither a number nor a date, so a plain {0} is filled with its toString.
		// For example, "enabled={0}" with true gives "enabled=true".
		return MessageFormat.format(
			format,
			new Boolean(value));
	}
	
	/**
	 * Overload for a single int argument. It is chosen over the Object overload for int values, so
	 * they are formatted as numbers, with grouping as in the two-int overload.
	 */
	public static String translate(String format, int p1)
	{
		// Unlike the Object overload, this call has no retry, so a formatting failure propagates
		// straight to the caller.
		return MessageFormat.format(
			format,
			new Integer(p1));
	}

	/**
	 * Fills {0} with p1 and {1} with p2, with no retry on failure. For example, "{0}/{1}" with "a"
	 * and "b" gives "a/b".
	 */
	public static String translate(String format, Object p1, Object p2)
	{
		// MessageFormat also treats a single quote in the text as a quoting character. A lone
		// apostrophe therefore hides the placeholders after it, and a literal quote has to be
		// written as two quotes.
		return MessageFormat.format(format, p1, p2);
	}

	/**
	 * The array itself is the argument list: element i fills {i}. A bare null argument also
	 * resolves to this overload, because Object[] is more specific than Object.
	 */
	public static String translate(String format, Object[] p)
	{
		// Placeholders beyond the array's length stay literal. For example, "{0} {2}" with {"x",
		// "y"} gives "x {2}", and a null array leaves every placeholder as written.
		return MessageFormat.format(format, p);
	}

	// Undoes the XOR with a repeating five-value key applied to string literals.
	private static String decode(String s)
	{
		// toCharArray gives a copy, so the caller's String is left unchanged while the characters
		// are rewritten in place. A null argument would throw NullPointerException here, which
		// during class initialization would make Messages unusable.
		char[] chars = s.toCharArray();
		// The length is cached once. An empty input skips the loop and yields an empty result.
		int length = chars.length;
		// Each character is transformed independently, using only its own index. The key sequence
		// therefore restarts at the start of every string.
		for (int i = 0; i < length; ++i)
		{
			// Holds the character at index i before the key is applied.
			char decrypted = chars[i];
			// Always assigned by exactly one branch of the switch below, because i % 5 can only be
			// 0 to 4.
			int key;
			
			// i is never negative, so i % 5 falls in 0 to 4 and the key sequence repeats every
			// five characters. For example, indices 1, 6 and 11 all use the second value.
			switch (i%5)
			{
				// Key for index 0 and every fifth index after it.
				case 0: key = 59; break;
				// Key for indices 1, 6, 11 and so on.
				case 1: key = 3; break;
				// Key for indices 2, 7, 12 and so on.
				case 2: key = 40; break;
				// Key for indices 3, 8, 13 and so on.
				case 3: key = 83; break;
				// The default branch is reached only when i % 5 is 4, as at indices 4, 9 and 14.
				default: key = 42; break;
			}
			
			// Applying XOR with the same key twice gives back the original, so this same routine
			// both encodes and decodes. For example, 65 ^ 3 = 66 and 66 ^ 3 = 65. Every key is
			// below 128, so only the low seven bits can change. ASCII characters stay ASCII, and
			// characters above 127 stay above 127.
			chars[i] = (char)(decrypted ^ key);
		}
		
		// Builds a new String from the rewritten array.
		return new String(chars);
	}

}
