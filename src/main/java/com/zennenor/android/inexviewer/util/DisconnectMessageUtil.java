/*
 * Turns numeric login-failure and disconnect codes into localized text from the app's string
 * resources. getLoginFailMessage returns the bare text, or an empty string for any code it does
 * not list. getDisconnectMessage always produces text, falling back to the generic disconnected
 * message, and appends the code in parentheses. It calls getString on every path, so it needs a
 * non-null Context for any code.
 */
package com.zennenor.android.inexviewer.util;

import android.content.Context;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;

public class DisconnectMessageUtil
{
	private static final String TAG = DisconnectMessageUtil.class.getSimpleName();

	
	/**
	 * Codes such as 0, 4 to 9 and anything above 21 land in the empty default. Callers get an
	 * empty string rather than a fallback message, with no code suffix.
	 */
	public static String getLoginFailMessage(Context context, int errorCode)
	{
		String str = "";
		
		switch(errorCode)
		{
			case 1: 	str = context.getString(R.string.RS_LOGIN_FAIL_INVALID_VERSION);			break;
			case 2: 	str = context.getString(R.string.RS_LOGIN_FAIL_FULL_CHANNEL);				break;
			case 3: 	str = context.getString(R.string.RS_LOGIN_FAIL_FAILOVER_INACTIVE);			break;
			case 10: 	str = context.getString(R.string.RS_LOGIN_FAIL_LICENSE);					break;
			case 11: 	str = context.getString(R.string.RS_LOGIN_FAIL_INVALID_ID);					break;
			case 12: 	str = context.getString(R.string.RS_LOGIN_FAIL_INVALID_PASSWORD);			break;
			case 13: 	str = context.getString(R.string.RS_LOGIN_FAIL_BLOCK_USER);					break;
			case 14: 	str = context.getString(R.string.RS_LOGIN_FAIL_CONNECTION_BY_SAME_ID);		break;
			case 15: 	str = context.getString(R.string.RS_LOGIN_FAIL_DISABLE);					break;
			case 16: 	str = context.getString(R.string.RS_LOGIN_FAIL_UNACCESSIBLE_IP);			break;
			case 17: 	str = context.getString(R.string.RS_LOGIN_FAIL_INVALID_TIME);				break;
			case 18: 	str = context.getString(R.string.RS_LOGIN_FAIL_DIRECTORY_UNABLE_CLIENT);	break;
			case 19: 	str = context.getString(R.string.RS_LOGIN_FAIL_DIRECTORY_UNABLE_SERVER);	break;
			case 20: 	str = context.getString(R.string.RS_LOGIN_FAIL_DIRECTORY_UNABLE_USER);		break;
			case 21: 	str = context.getString(R.string.RS_LOGIN_FAIL_DIRECTORY_DIFFERENT_DC);	break;

			
			default:														break;
		}

		return str;
	}
	

	/**
	 * Every path sets str. Unlisted codes such as 9 or 19 get the generic disconnected text, the
	 * same text as code 0.
	 */
	public static String getDisconnectMessage(Context context, int errorCode)
	{
		String str = "";
		
		switch(errorCode)
		{
			case 0: 	str = context.getString(R.string.RS_DISCONNECTED);							break;
			case 1: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_1);				break;
			case 2: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_2);				break;
			case 3: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_3);				break;
			case 4: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_4);				break;
			case 5: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_5);				break;
			case 6: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_6);				break;
			case 7: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_7);				break;
			case 8: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_8);				break;
			case 10: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_10);				break;
			case 11: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_11);				break;
			case 12: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_12);				break;
			case 13: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_13);				break;
			case 14: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_14);				break;
			case 15: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_15);				break;
			case 16: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_16);				break;
			case 17: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_17);				break;
			case 20: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_20);				break;
			case 21: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_21);				break;
			case 22: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_22);				break;
			case 23: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_23);				break;
			case 24: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_24);				break;
			case 25: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_25);				break;
			case 26: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_26);				break;
			case 27: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_27);				break;
			case 28: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_28);				break;
			case 29: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_29);				break;
			case 30: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_30);				break;
			case 31: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_31);				break;
			// Codes 1000 to 1006 map onto resources numbered 32 to 38, so the resource number is
			// not the code. New entries in this range need the same offset.
			case 1000: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_32);				break;
			case 1001: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_33);				break;
			case 1002: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_34);				break;
			case 1003: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_35);				break;
			case 1004: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_36);				break;
			case 1005: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_37);				break;
			case 1006: 	str = context.getString(R.string.RS_WHYDISCONNECT_REASON_38);				break;
			
			case -101: 
			{
				str = context.getString(R.string.RS_FEN_ERROR_1);			
				break;
			}

			case -102: 
			{
				// This resource is a format string filled with the product name from AppEnv.
				// String.format here uses the default locale.
				str = String.format(context.getString(R.string.RS_FEN_ERROR_2), AppEnv.ProductNames.getProductName());			
				break;
			}

			case -103: 
			{
				str = context.getString(R.string.RS_FEN_ERROR_3);			
				break;
			}

			case -104: 
			{
				str = context.getString(R.string.RS_FEN_ERROR_4);			
				break;
			}

			case -105: 
			{
				str = context.getString(R.string.RS_FEN_ERROR_5);			
				break;
			}

			// Codes -301 and -302 use resources numbered 201 and 202, which again do not match the
			// code.
			case -301: 
			{
				str = context.getString(R.string.RS_FEN_ERROR_201);			
				break;
			}

			case -302: 
			{
				// This is a format string like the -102 case, filled with the same product name.
				str = String.format(context.getString(R.string.RS_FEN_ERROR_202), AppEnv.ProductNames.getProductName());			
				break;
			}
			
			case -1000: 
			{
				str = context.getString(R.string.RS_UNSUPPORTED_PRODUCT);			
				break;
			}

			default:														
			{
				str = context.getString(R.string.RS_DISCONNECTED);			
				break;
			}
		}

		// Added after the switch so every path, the default included, shows the raw code. For
		// example, code 9 gives the generic text followed by "(9)".
		str += "(" + errorCode + ")";
		return str;
	}
	
}
