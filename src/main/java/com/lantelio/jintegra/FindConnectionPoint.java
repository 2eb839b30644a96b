/*
 * Builds the FindConnectionPoint COM RPC, operation number 4. The constructor stores the interface
 * id. writeRequest marshals the standard header followed by that id. readResponse reads the header
 * and a pointer, then parses the returned StdObjRef, which getConnectionPoint hands out.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/** 
 * Used in calls to COM server
 */
class FindConnectionPoint extends Rpc
{
	Uuid riid ;
	StdObjRef connectionPoint ;
	public String getRIIDString()
	{
		return riid + "" ;
	}
	StdObjRef getConnectionPoint()
	{
		return connectionPoint ;
	}
	public void setConnectionPoint(StdObjRef connectionPoint)
	{
		this.connectionPoint = connectionPoint;
	}

	FindConnectionPoint(Uuid riid)
	{
		this.riid = riid ;
	}
	String getLabel()
		{return decodeString("") ;}
	void writeRequest(NdrWriter out) throws IOException
	{
		out.begin(decodeString(""));
		writeHeader(out) ;

		Log.log(Log.LEVEL_INFO, decodeString("") + riid);
		
		out.writeUuid(riid, decodeString("")) ;

		out.end() ;
	}
	void readResponse(NDRReader inn) throws IOException
	{
		inn.begin(decodeString(""));
		readHeader(inn) ;
		inn.begin(decodeString(""));

		// A zero pointer means no connection point came back. The status that follows is read for
		// the warning only, stays 0 if reading it fails, and the call ends with a
		// RuntimeException.
		long ptrPPCP = inn.readUnsignedInt(decodeString(""), decodeString("")) ;
		if (ptrPPCP == 0)
		{
			long hresult = 0 ;
			try {
				hresult = inn.readUnsignedInt(decodeString(""), decodeString("")) ;
			} catch (IOException e) {
				
			}			
			Log.logWarning(Messages.translate(Messages.NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT, Long.toString(hresult)));
			throw new RuntimeException(Messages.NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT_TEXT);
		}

		// This is reached only for a nonzero pointer. The two end calls below close the two begin
		// sections opened above.
		connectionPoint = new StdObjRef(false, inn) ;

		inn.end() ;

		inn.end() ;
	}
	int getOpnum()
		{ return 4 ; }

	// XOR-decodes an obfuscated string literal with a five-byte repeating key
	private static String decodeString(String s) {
		char[] array = s.toCharArray();
		int length = array.length;
		for (int n = 0; n < length; n++) {
			int key;
			switch (n % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 50;
					break;
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(array);
	}
}
