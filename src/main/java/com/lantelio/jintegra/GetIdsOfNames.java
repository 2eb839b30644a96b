/*
 * Builds the GetIdsOfNames COM RPC, operation number 5, which asks a server for the dispatch id of
 * one member name. writeRequest marshals the header, a null interface id, the name as a
 * null-terminated UTF-16 array, then a name count and a locale. readResponse reads back a count,
 * the id and a status. isFailed reports whether the count was not one or the status was nonzero,
 * so getId should be read only when it returns false.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/** 
 * Used in calls to the COM server
 */
class GetIdsOfNames extends Rpc
{
	public String name ;	
	public int id ;
	public boolean failed = false ;
	boolean isFailed()
	{
		return failed ;
	}
	int getId()
	{
		return id ;
	}
	
	void setId(int id) {
		this.id= id;
	}
	
	String getName()
	{
		return name ;
	}
	GetIdsOfNames(String name)
	{
		this.name = name ;
	}
	String getLabel()
		{return decodeString("") ;}
	void writeRequest(NdrWriter out) throws IOException
	{
		out.begin(decodeString(""));
		writeHeader(out) ;

		out.writeUuid(UuidConstants.NULL_UUID, decodeString("")) ;
		out.writeUInt32(1, decodeString(""), decodeString("")) ;
		out.writeUInt32(out.nextCallId(), decodeString(""), decodeString(""));
		
		String terminatedName = name;
		// The name must be non-empty, because charAt(-1) would throw. A missing terminator is
		// appended, so "Run" becomes "Run\0" and its length 4 is written as both the maximum and
		// the actual count, with offset 0 between them.
		if (name.charAt(name.length() - 1) != '\0')
		{
			terminatedName = terminatedName + '\0';
		}		
		out.writeUInt32(terminatedName.length(), decodeString(""), decodeString(""));
		
		out.writeUInt32(0, decodeString(""), decodeString(""));
		out.writeUInt32(terminatedName.length(), decodeString(""), decodeString(""));
		out.writeUtf16(terminatedName, decodeString(""));
		
		// In the IDispatch GetIDsOfNames request, the names are followed by the number of names
		// (here one) and a locale identifier (here 0x409).
		out.writeUInt32(1, decodeString(""), decodeString(""));
		out.writeUInt32(0x409, decodeString(""), decodeString(""));
		out.end() ;
	}
	void readResponse(NDRReader inn) throws IOException
	{
		inn.begin(decodeString(""));
		readHeader(inn) ;
		
		long nameCount = inn.readUnsignedInt(decodeString(""), decodeString(""));
		
		// A single name is requested, so exactly one id is expected back.
		
		if (nameCount != 1)
		{
			// This returns before reading any id or status, so id keeps its earlier value.
			Log.logWarning(Messages.translate(Messages.RESPONSE_LENGTH_WAS_NOT_ONE, name, Long.toString(nameCount)));
			failed = true ;
			return ;
		}
		
		// The id is stored before the status is checked, so it is set even when the status makes
		// the call fail.
		id = inn.readInt(decodeString(""), decodeString(""));			
		long hresult = inn.readUnsignedInt(decodeString(""), decodeString("")) ;
		if (hresult != 0)
		{
			Log.logWarning(Messages.translate(Messages.RESPONSE_STATUS_NOT_OK, name, Long.toString(hresult)));
			failed = true ;
			return ;			
		}
		
		Log.log(Log.LEVEL_INFO, decodeString("") + name + decodeString("") + id) ;
					
	}

	int getOpnum()
		{ return 5 ; }
	
	// XOR-decodes an obfuscated string literal with a five-byte repeating key
	private static String decodeString(String s) {
		char[] array = s.toCharArray();
		int length = array.length;
		for (int y = 0; y < length; y++) {
			int key;
			switch (y % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 93;
					break;
			}
			array[y] = (char) (array[y] ^ key);
		}
		return new String(array);
	}
}
