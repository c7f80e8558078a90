/*
 * Integer result codes: 0 is success, 1 to 7 are general request and server failures, 10001 and
 * 10002 are battle-id and upload failures, and 99999 is anything else.
 */
package com.melverio.ToiletPaper2;

public class ErrorCode {
	
	public static final int REQUEST_SUCCESS = 0;
	
	public static final int SERVER_EXCEPTION = 1;
	
	public static final int SERVER_STATE_INVALID = 2;
	
	public static final int FUNCTION_INVALID = 3;
	
	public static final int PARAM_VALUE_NULL = 4;
	
	public static final int DEVICEID_VALUE_NULL = 5;
	
	public static final int DEVICEID_EXISTS = 6;

	public static final int CLIENT_VERSION_LOW = 7;
	
	public static final int RANDOM_BATTLEID_NONE = 10001;
	
	public static final int UPLOAD_RESULT_FAILD = 10002;
	
	public static final int OTHER_ERROR = 99999;

}
