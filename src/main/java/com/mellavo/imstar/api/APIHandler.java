/*
 * Receives the result codes that APITask posts as Messages and gives the default reaction to
 * failures. Every case except ERROR writes a log line. Parse, server, network and server-message
 * errors also show a toast, and NOT_LOGIN opens the login screen. OK and codes 7 to 9 have no case
 * here, so this class does nothing for them.
 */
package com.mellavo.imstar.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.LoginActivity_;
import com.mellavo.imstar.api.utils.SCToastUtil;

public class APIHandler extends Handler{
	/**
	 * OK carries the parsed response in obj and ERROR carries the server's msg text. CAN_NOT_SET
	 * and NOT_REAL_NAME_AUTH also carry msg, while NODATA and MONEY_NOT_ENOUGH carry an empty
	 * string.
	 */
	public static final int OK = 0;
	public static final int NODATA = -1;
	public static final int EXCEPTION = 1;
	public static final int CANCEL = 2;
	public static final int ERROR = 3;
	public static final int SERVER_ERROR = 4;
	public static final int NET_ERROR = 5;
	public static final int NOT_LOGIN = 6;
	public static final int MONEY_NOT_ENOUGH = 7;	//余额不足
	public static final int CAN_NOT_SET = 8;		//缴纳费用后才可设置
	public static final int NOT_REAL_NAME_AUTH = 9 ; 	//未实名认证
	protected Context mContext;
	/**
	 * Toasts appear only while this is true and mContext is set; nothing in this class ever sets
	 * it to false.
	 */
	protected boolean needErrorToast = true;

	public APIHandler() {
	}

	public APIHandler(Context context) {
		this.mContext = context;
	}

	@Override
	public void handleMessage(Message msg) {		
		String msgStr;
		switch(msg.what) {

		case NODATA:
			Log.e("error", "APIHandler:NODATA");
			break;

		case EXCEPTION:
			Log.e("error", "APIHandler:EXCEPTION");
			if (mContext != null && needErrorToast)
				SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_parser_error), 3);
			break;

		case CANCEL:
			Log.e("error", "APIHandler:CANCEL");
			break;

		case ERROR:
			// obj is the server's msg string, which checkSuccess sends only when it is non-empty,
			// so the length check rarely blocks the toast.
			msgStr = msg.obj.toString();
			if (msgStr.length()>0 && mContext != null && needErrorToast)
				SCToastUtil.showToast(mContext, msgStr, 3);
			break;

		case SERVER_ERROR:
			Log.e("error", "APIHandler:SERVER_ERROR");
			if (mContext != null && needErrorToast) 
				SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_server_error), 3);
			break;

		case NET_ERROR:
			Log.e("error", "APIHandler:NET_ERROR");
			if (mContext != null && needErrorToast)
				SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_net_unavailable), 3);
			break;

		case NOT_LOGIN:
			Log.e("error", "APIHandler:NOT_LOGIN");
			// Without a context the login redirect is skipped and only the log line remains.
			if(mContext != null){
				Intent loginIntent=new Intent(mContext,LoginActivity_.class);
				mContext.startActivity(loginIntent);
			}
			break;
		}
	}
}
