/*
 * Holds an error code together with its description text, both stored as given.
 */
package com.drarolio;

public class UDTLastError
{
	public int mErrorCode;
	public String mErrorDesc;

	public UDTLastError(int code, String errDesc) {
		mErrorCode = code;
		mErrorDesc = errDesc;
	}
}
