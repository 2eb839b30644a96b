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
	static Class ownerClass;
	static Class translateFallback;
	
	public static String INTERNAL_ERROR_TRANSLATING = decode("");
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

	private static Translate translator =
		(Translate) Manager.get(
			ownerClass == null ? ownerClass =
				classForName(
					decode("")) :
				ownerClass,
			translateFallback == null ? translateFallback =
				classForName(
					decode("")) :
				translateFallback);

	// Replaces every message field with its translation, if a translator is available.
	static
	{
		if (translator != null)
		{
			try
			{
				Field[] fields = ownerClass.getDeclaredFields();
				for (int i = 0;
					i < fields.length;
					++i)
				{
					String name = fields[i].getName();
					Object value = fields[i].get(null);
					if (value instanceof String)
					{
						String text =
							(String) value;
						fields[i].set(null, translator.textOf(name, text));
					}
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + e);
			}
		}
	}

	public static String translate(String format, Object p1)
	{
		try
		{
			return MessageFormat.format(format, p1);
		}
		catch (Exception e)
		{
			p1 = new String("");
			return MessageFormat.format(format, p1);
		}
	}
			
	public static String translate(String format, int p1, int p2)
	{
		return MessageFormat.format(
			format,
			new Integer(p1),
			new Integer(p2));
	}

	public static String translate(String format, boolean value)
	{
		return MessageFormat.format(
			format,
			new Boolean(value));
	}
	
	public static String translate(String format, int p1)
	{
		return MessageFormat.format(
			format,
			new Integer(p1));
	}

	public static String translate(String format, Object p1, Object p2)
	{
		return MessageFormat.format(format, p1, p2);
	}

	public static String translate(String format, Object[] p)
	{
		return MessageFormat.format(format, p);
	}

    static Class classForName(String name)
    {
    	try
        {
        	return Class.forName(name);
        }
        catch (ClassNotFoundException x)
        {
        	throw new NoClassDefFoundError(x.getMessage());
        }
    }
    
	// Undoes the XOR with a repeating five-value key applied to string literals.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; ++i)
		{
			char decrypted = chars[i];
			int key;
			
			switch (i%5)
			{
				case 0: key = 59; break;
				case 1: key = 3; break;
				case 2: key = 40; break;
				case 3: key = 83; break;
				default: key = 42; break;
			}
			
			chars[i] = (char)(decrypted ^ key);
		}
		
		return new String(chars);
	}

}
