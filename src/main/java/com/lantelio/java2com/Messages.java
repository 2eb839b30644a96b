/*
 * Holds the tool's user-facing text as public static string fields, each set from an encoded
 * constant through decodeString. After all of them are set, the static block looks up a Translate
 * service for this class through Manager and, if one is returned, overwrites each string field
 * with the translator's text for that field's name. Java runs static initializers in textual
 * order, so the string fields are set first, then translator, then the block. The translate
 * overloads fill MessageFormat placeholders such as {0} and {1} in one of these texts.
 */
package com.lantelio.java2com;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

class Messages {

  /**
   * Every string field follows this pattern: the field name is the key handed to the translator,
   * and the decoded constant is the value passed with it.
   */
  public static String ABOUT = decodeString("");

  public static String ABOUT_COPYRIGHT_1 = decodeString("");

  public static String ABOUT_COPYRIGHT_2 = decodeString("");

  public static String ABOUT_DIALOG_TITLE = decodeString("");

  public static String ABOUT_PRODUCT_NAME = decodeString("");

  public static String ABOUT_TOOL_NAME = decodeString("");

  public static String ADD = decodeString("");

  public static String ADD_CLASS_NAME_MAP = decodeString("");

  public static String ADD_MEMBER_NAME_MAP = decodeString("");

  public static String ADDING_TYPE = decodeString("");

  public static String ANALYZING_CLASS = decodeString("");

  public static String AUTO_SAVE_SETTINGS_ON_EXIT = decodeString("");

  public static String CANCEL = decodeString("");

  public static String CANNOT_FIND_WRAPPER_FOR = decodeString("");

  public static String CANNOT_FIND_WRAPPER_FOR_SOURCE_INTERFACE = decodeString("");

  public static String CHAR_EXPECTED = decodeString("");

  public static String CLASS_DIALOG_TITLE = decodeString("");

  public static String CLOSE = decodeString("");

  public static String CLOSE_TAG_NAME_NOT_MATCHED = decodeString("");

  public static String COM_NAME = decodeString("");

  public static String COMPANY = decodeString("");

  public static String CONTACT_EMAIL = decodeString("");

  public static String CREATING_TYPE_LIB = decodeString("");

  public static String CREATING_WRAPPER_FOR = decodeString("");

  public static String DUMP_ANALYSIS = decodeString("");

  public static String EXISTING_CLASSES_INTERFACES = decodeString("");

  public static String EXISTING_NAME_CHANGES = decodeString("");

  public static String GENERATE = decodeString("");

  public static String GENERATED_WRAPPERS_WILL_NOT_COMPILE = decodeString("");

  public static String INTERNAL_ERROR_TRANSLATING = decodeString("");

  public static String JAVA_CLASS_INTERFACE = decodeString("");

  public static String JAVA_CLASSES_AND_INTERFACES = decodeString("");

  public static String LICENSE_CODE = decodeString("");

  public static String LICENSE_INFORMATION = decodeString("");

  public static String LOAD = decodeString("");

  public static String LOAD_LICENSE_DIALOG_TITLE = decodeString("");

  public static String LOAD_SETTINGS = decodeString("");

  public static String LOAD_SETTINGS_DIALOG_TITLE = decodeString("");

  public static String MAIN_DIALOG_TITLE = decodeString("");

  public static String MAIN_HELP_MESSAGE = decodeString("");

  public static String MEMBER = decodeString("");

  public static String METHOD_DECL_NOT_CONFIRMED_TO_EVENT_STANDARD = decodeString("");

  public static String METHOD_NOT_CONFORMED_TO_STANDARD_EVENT_SPEC = decodeString("");

  public static String NAME_EXPECTED = decodeString("");

  public static String NAME_OF_GENERATED_IDL_FILE = decodeString("");

  public static String NAMES = decodeString("");

  public static String NAMES_DIALOG_TITLE = decodeString("");

  public static String NEW_NAME = decodeString("");

  public static String OK = decodeString("");

  public static String OUTPUT_DIRECTORY = decodeString("");

  public static String OUTPUT_DIRECTORY_DIALOG_TITLE = decodeString("");

  public static String PRODUCT_VERSION = decodeString("");

  public static String REMOVE = decodeString("");

  public static String REMOVE_SELECTED = decodeString("");

  public static String SAVE = decodeString("");

  public static String SAVE_LICENSE_DIALOG_TITLE = decodeString("");

  public static String SAVE_SETTINGS = decodeString("");

  public static String SAVE_SETTINGS_DIALOG_TITLE = decodeString("");

  public static String SETTINGS_FILE_NOT_EXIST = decodeString("");

  public static String SETTINGS_FILE_NOT_EXIST_OR_CORRUPTED = decodeString("");

  public static String SETTINGS_LOADED_FROM = decodeString("");

  public static String SETTINGS_SAVED_TO = decodeString("");

  public static String THERE_WERE_WARNINGS = decodeString("");

  public static String TYPE_LIBRARY_NAME_NOT_SPECIFIED = decodeString("");

  public static String TYPE_LIBRARY_NAME_NO_WHITESPACE = decodeString("");

  public static String UNEXPECTED_EXCEPTION = decodeString("");

  public static String UNEXPECTED_EXCEPTION_TEXT = decodeString("");

  public static String UNKNOWN_TH = decodeString("");

  public static String WAS_GENERATED_BY_COM2JAVA = decodeString("");

  public static String YES = decodeString("");

  /**
   * Declared after all string fields so that, by the time the static block runs, every field
   * already holds its decoded text; a null result leaves that text in place.
   */
  private static Translate translator = (Translate) Manager.get(Messages.class, Translate.class);

  // Replaces every string field with its translated text when a translator is available.
  static {
    if (translator != null) {
      try {
        // Fields that are not strings, including translator itself, fail the instanceof check
        // below and are left unchanged.
        Field[] fields = Messages.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
          Field field = fields[i];
          String key = field.getName();
          Object o = field.get(null);
          if (o instanceof String) {
            // The field's current text is passed along with its name, so the translator receives
            // both the key and the decoded text.
            field.set(null, translator.textOf(key, (String) o));
          }
        }
      } catch (Exception err) {
        // Any reflection or translator failure stops class initialization; the message uses a
        // field that was already decoded before this block ran.
        throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + err);
      }
    }
  }

  /**
   * The message is a MessageFormat pattern, so {0} is replaced by binding and a quote character in
   * the pattern starts literal text.
   */
  public static String translate(String message, Object binding) {
    return MessageFormat.format(message, binding);
  }

  /**
   * The primitive overloads box the value so that MessageFormat receives it as an object argument.
   */
  public static String translate(String message, boolean binding) {
    return MessageFormat.format(message, new Boolean(binding));
  }

  public static String translate(String message, int binding) {
    return MessageFormat.format(message, new Integer(binding));
  }

  /**
   * binding1 fills {0} and binding2 fills {1}; MessageFormat formats both as numbers under the
   * default locale.
   */
  public static String translate(String message, int binding1, int binding2) {
    return MessageFormat.format(message, new Integer(binding1), new Integer(binding2));
  }

  public static String translate(String message, Object binding1, Object binding2) {
    return MessageFormat.format(message, binding1, binding2);
  }

  /**
   * Each array element fills the placeholder with the same index, e.g. bindings[2] fills {2}.
   */
  public static String translate(String message, Object[] bindings) {
    return MessageFormat.format(message, bindings);
  }

  /**
   * XOR with the same key is its own inverse, so this both encodes and decodes; an empty input
   * returns an empty string.
   */
  private static String decodeString(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0, len = chars.length; i < len; ++i) {
      char c = chars[i];
      int k;
      // The key repeats every five characters: index 7 gives 7 % 5 = 2, so that character is XORed
      // with 105.
      switch (i % 5) {
        case 0:
          k = 83;
          break;
        case 1:
          k = 115;
          break;
        case 2:
          k = 105;
          break;
        case 3:
          k = 98;
          break;
        default:
          k = 85;
          break;
      }

      c = (char) (c ^ k);
      chars[i] = c;
    }
    return new String(chars);
  }

}
