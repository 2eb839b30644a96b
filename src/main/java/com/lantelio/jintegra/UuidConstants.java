/*
 * Holds well-known interface and class UUIDs, a table mapping some of them to readable names, and
 * a list of interface IDs reported as unsupported. Each UUID and name is built during class
 * initialization by passing a literal through the private decode. Static initializers run in
 * textual order, so the Uuid fields and the table exist before the static blocks that fill it.
 * nameForUuid falls back to the UUID's own text when no name is registered, and isUnsupported
 * tests membership in the list.
 */
package com.lantelio.jintegra;

import java.util.Hashtable;
import java.util.Vector;

class UuidConstants {
  /**
   * Two minutes: 2 * 60 * 1000 = 120000 ms.
   */
  public static final long PONG_SLEEP_INTERVAL_MILLIS = 2 * 60 * 1000;

  public static final int ORPHAN_TIMEOUT_MINUTES = 6;
  /**
   * Derived from the minute value: 6 * 60 * 1000 = 360000 ms, computed in int before the widening
   * cast.
   */
  public static final long ORPHAN_TIMEOUT_MILLIS =
    (long)(ORPHAN_TIMEOUT_MINUTES * 60 * 1000);

  public static final Uuid IID_IDISPATCH =
    new Uuid(decode(""));

  public static final Uuid IID_IDISPATCH_EX =
    new Uuid(decode(""));

  public static final Uuid IID_IUNKNOWN =
    new Uuid(decode(""));

  public static final Uuid ERROR_HANDLER_CLSID =
    new Uuid(decode(""));
    
  public static final Uuid RECORD_HANDLER_CLSID =
    new Uuid(decode(""));

  public static final Uuid RECORD_HANDLER_CLSID2 = 
    new Uuid(decode(""));  

  public static final Uuid NULL_UUID =
    new Uuid(decode(""));

  public static final Uuid ERR_UUID1 =
    new Uuid(decode(""));
  public static final Uuid ERR_UUID2 =
    new Uuid(decode(""));
  public static final Uuid ERR_UUID3 =
    new Uuid(decode(""));

  public static final Uuid IID_IREM_UNKNOWN =
    new Uuid(decode(""));
  
  public static final Uuid IID_ISUPPORT_ERROR_INFO =
    new Uuid(decode(""));

  public static final Uuid IID_IPROVIDE_CLASS_INFO =
    new Uuid(decode(""));
  
  public static final Uuid IID_ICONNECTION_POINT_CONTAINER =
    new Uuid(decode(""));
  
  public static final Uuid IID_ICONNECTION_POINT =
    new Uuid(decode(""));    

  public static final Uuid IID_IENUM_CONNECTIONS =
    new Uuid(decode(""));

  public static final Uuid IID_ITYPE_INFO =
    new Uuid(decode(""));
  
  public static final Uuid IID_ISOMETHING =
    new Uuid(decode(""));
  
  public static final Uuid IID_VB_COLLECTION =
    new Uuid(decode(""));  

  public static final Uuid IID_IENUM_VARIANT =
    new Uuid(decode(""));  

  public static final Uuid IID_IOXID_RESOLVER =
    new Uuid(decode(""));

  public static final Uuid IID_IREMOTE_ACTIVATION =
    new Uuid(decode(""));  

  public static final Uuid ACTIVATOR_IPID =
    new Uuid(decode(""));

  public static final Uuid IID_IOBJECT_CONTEXT =
    new Uuid(decode(""));

  public static final Uuid IID_IGET_CONTEXT_PROPERTIES =
    new Uuid(decode(""));

  public static final Uuid IID_IENUM_NAMES =
    new Uuid(decode(""));

  public static final Uuid IID_ISECURITY_PROPERTY =
    new Uuid(decode(""));

  public static final Uuid IID_IOBJECT_CONTROL =
    new Uuid(decode(""));

  public static final Uuid IID_IOBJECT_CONTEXT_ACTIVITY =
    new Uuid(decode(""));

  public static final Uuid IID_IMTS_EVENTS =
    new Uuid(decode(""));  

  public static final Uuid IID_IMTS_EVENT_INFO =
    new Uuid(decode(""));  

  public static final Uuid IID_IEVENT_MONIKER =
    new Uuid(decode(""));

  public static final Uuid IID_IMTS_LOCATER =
    new Uuid(decode(""));

  public static final Uuid IID_IPERSIST_PROPERTY_BAG =
    new Uuid(decode(""));

  public static final Uuid IID_IPERSIST_STREAM_INIT =
    new Uuid(decode(""));

    
  /**
   * Public and mutable, so other code can add entries. Keys are Uuid objects, so the lookup in
   * nameForUuid relies on Uuid's equals and hashCode matching for instances built elsewhere.
   */
  public static Hashtable uuidsToNames = new Hashtable();

  // Readable names for well-known UUIDs
  static {
    // Only some constants get names here; ones left out, such as the handler CLSIDs, the ERR_UUID
    // values and NULL_UUID, are shown as their UUID text by nameForUuid.
    uuidsToNames.put(
      IID_IDISPATCH,
      decode(""));

    uuidsToNames.put(
      IID_IDISPATCH_EX,
      decode(""));

    uuidsToNames.put(
      IID_IUNKNOWN,
      decode(""));

    uuidsToNames.put(
      IID_ISUPPORT_ERROR_INFO,
      decode(""));
    uuidsToNames.put(
      IID_IPROVIDE_CLASS_INFO,
      decode(""));
    uuidsToNames.put(
      IID_ICONNECTION_POINT_CONTAINER,
      decode(""));
    uuidsToNames.put(
      IID_ICONNECTION_POINT,
      decode(""));
    uuidsToNames.put(
      IID_IENUM_CONNECTIONS,
      decode(""));
    uuidsToNames.put(
      IID_IENUM_CONNECTIONS,
      decode(""));
    uuidsToNames.put(
      IID_ITYPE_INFO,
      decode(""));  
    uuidsToNames.put(
      IID_VB_COLLECTION,
      decode(""));
    uuidsToNames.put(
      IID_IENUM_VARIANT,
      decode(""));

    uuidsToNames.put(
      IID_IOBJECT_CONTEXT,
      decode(""));  
    uuidsToNames.put(
      IID_IGET_CONTEXT_PROPERTIES,
      decode(""));
    uuidsToNames.put(
      IID_IENUM_NAMES,
      decode(""));
    uuidsToNames.put(
      IID_ISECURITY_PROPERTY,
      decode(""));
    uuidsToNames.put(
      IID_IOBJECT_CONTROL,
      decode(""));
    uuidsToNames.put(
      IID_IOBJECT_CONTEXT_ACTIVITY,
      decode(""));
    uuidsToNames.put(
      IID_IMTS_EVENTS,
      decode(""));
    uuidsToNames.put(
      IID_IMTS_EVENT_INFO,
      decode(""));
    uuidsToNames.put(
      IID_IEVENT_MONIKER,
      decode(""));
    uuidsToNames.put(
      IID_IMTS_LOCATER,
      decode(""));
    uuidsToNames.put(
      IID_IPERSIST_PROPERTY_BAG,
      decode(""));
    uuidsToNames.put(
      IID_IPERSIST_STREAM_INIT,
      decode(""));
  }

  /**
   * Wraps the text in a Uuid so the lookup uses the same kind of key as the table. When no name is
   * found, the result is the new Uuid's toString rather than the input text.
   */
  static String nameForUuidString(String uuidString) {
    return nameForUuid(new Uuid(uuidString));
  }

  /**
   * Returns the registered name, or uuid.toString() when the table has no entry. A null uuid
   * throws NullPointerException from Hashtable.get.
   */
  static String nameForUuid(Uuid uuid) {
    Object name = UuidConstants.uuidsToNames.get(uuid);
    return name == null ? uuid.toString() : name.toString();
  }

  /**
   * Public mutable list read by isUnsupported; its entries are matched with equals.
   */
  public static Vector iidsWeDontSupport = new Vector();

  static {
    iidsWeDontSupport.addElement(IID_IPERSIST_PROPERTY_BAG);
    iidsWeDontSupport.addElement(IID_IPERSIST_STREAM_INIT);
    iidsWeDontSupport.addElement(IID_IDISPATCH_EX);    
    iidsWeDontSupport.addElement(IID_IPROVIDE_CLASS_INFO);
  }

  /**
   * Linear scan using Uuid.equals over the four entries added above; every other IID returns
   * false.
   */
  static boolean isUnsupported(Uuid iid) {
    return iidsWeDontSupport.contains(iid);
  }

  /**
   * Decodes a string that had all the characters <code>XOR</code>'ed
   * with the values "h", "M", "j", and "r".
   * @return   a <code>String</code> holding the decoded version of the
   * string that was passed in
   */
  private static String decode(String s) {
    // The key depends on position modulo 5. Positions 0, 1 and 2 each have their own value, while
    // positions 3 and 4 both take the default, and the pattern repeats every five chars. Because
    // XOR is its own inverse, running decode on its output gives back the input.
    char[] chars = s.toCharArray();
    int len = chars.length;
    int c;
    for (int i = 0; i < len; i++) {
      switch (i % 5) {
        case 0:
          c = 104;
          break;
        case 1:
          c = 77;
          break;
        case 2:
          c = 106;
          break;
        default:
          c = 114;
          break;
      }
      // The compound assignment narrows the int result back to char implicitly, so no explicit
      // cast is needed.
      chars[i] ^= c;
    }
    return new String(chars);
  }
}
