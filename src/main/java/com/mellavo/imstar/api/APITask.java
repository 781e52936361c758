/*
 * Sends one API request through AQuery and turns the JSON reply into a Message for an APIHandler.
 * The constructor builds the target URL from the request's API name. start checks the network and
 * either posts NET_ERROR or calls ajaxRequest, whose callback hands the reply to jsonCallback.
 * jsonCallback lets checkSuccess sort the server's code field, then creates the request's response
 * class, fills it from the JSON and posts it with OK. Each path posts at most one message.
 */
package com.mellavo.imstar.api;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.mellavo.imstar.api.request.ApiRequestBase;
import com.mellavo.imstar.api.response.ApiResponseBase;
import com.mellavo.imstar.api.utils.NetworkUtils;
import com.mellavo.imstar.api.utils.ParamsHashMap;
import com.mellavo.imstar.api.utils.ParseUtils;
import com.mellavo.imstar.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class APITask {
	private static final String TAG = "MellaVoImStar";
	private Context mContext = null;
	private APIHandler mHandler;
	private boolean isCacheEnabled = false;
	private AQuery aquery = null;
	private String url =null;

	ApiRequestBase<ApiResponseBase> request = null;

	public APITask(AQuery aq,ApiRequestBase request, APIHandler handler) {
		this.aquery = aq;
		// full URLs are used as they are, API names go to the default server
		if(request.getApiName().contains("http")){
			this.url =request.getApiName();
		}else{
			this.url = "http://www.app.example/"+request.getApiName();
		}
		this.request = request;
		this.mHandler = handler;
	}
	/**
	 * This constructor always puts the default server before the API name, even when the name is
	 * already a full URL.
	 */
	public APITask(AQuery aq,ApiRequestBase request, APIHandler handler,int i) {
		this.aquery = aq;
		this.url = "http://www.app.example/"+request.getApiName();
		this.request = request;
		this.mHandler = handler;
	}

	public void start(Context context){
		// The context is stored before the request because jsonCallback reads it to write the
		// cache.
		this.mContext = context;

		// This is cleared on every start, and jsonCallback saves the raw reply under the API name
		// only while it is true.
		this.isCacheEnabled = false;

		if (NetworkUtils.checkAvailable(context)) {
			ajaxRequest();
		} else {
			// With no network nothing is sent, and NET_ERROR is queued before start returns.
			Message msg = new Message();
			msg.what = APIHandler.NET_ERROR;
			this.mHandler.sendMessage(msg);
		}
	}

	@SuppressWarnings("unchecked")
	public void ajaxRequest() {
		ParamsHashMap params = request.getParams();
		Log.w(TAG,"url： "+url);
		aquery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				jsonCallback(url, json, status);
			}

		});
	}

	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		// The HTTP status is only printed; the outcome depends only on whether JSON arrived and on
		// its code field.
		System.out.println("status = " + status.getCode());
		if (json != null) {			
			Log.i(TAG,"response： "+json.toString());
			try {
				if(checkSuccess(json)){
					if (isCacheEnabled) {
						PreferenceUtil.saveStringValue(mContext, request.getApiName(), json.toString());
					}
					// The response class needs an accessible no-argument constructor. If it cannot
					// be created, the two catches below only log, and the handler gets no message.
					ApiResponseBase response = request.getResponseClass().newInstance();
					response.parseJsonData(json);
					System.out.println("APIHandler.OK");
					Message msg = new Message();
					msg.what = APIHandler.OK;					
					msg.obj = response;
					this.mHandler.sendMessage(msg);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
			} catch (JSONException e) {
				System.out.println("APIHandler.EXCEPTION");
				Message msg = new Message();
				msg.what = APIHandler.EXCEPTION;
				msg.obj = e.getMessage();
				this.mHandler.sendMessage(msg);
				Log.e(TAG,e.getMessage());
			}			
		} else {
			// A null JSON result is reported as SERVER_ERROR whatever the status code was.
			System.out.println("APIHandler.SERVER_ERROR");
			Message msg = new Message();
			msg.what = APIHandler.SERVER_ERROR;
			this.mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns true when the reply should be parsed as success; every false return has already
	 * posted exactly one message. For example, code 1 returns true and code 3 posts
	 * MONEY_NOT_ENOUGH. Code 0 with msg "bad" posts ERROR carrying "bad", but code 0 with an empty
	 * msg falls through to true and is parsed as success.
	 */
	public boolean checkSuccess(JSONObject json) throws JSONException{

		if (ParseUtils.getJsonInt(json, "code") == 1) {
			return true;
		}
		if (ParseUtils.getJsonInt(json, "code") == 2) {
			System.out.println("APIHandler.NOT_LOGIN");
			// An empty data field sends NOT_LOGIN with an empty string. Otherwise the reply is
			// parsed into the response class and sent with NOT_LOGIN in obj.
			if (ParseUtils.getJsonString(json, "data").equals("")) {
				Message msg = new Message();
				msg.what = APIHandler.NOT_LOGIN;
				msg.obj = "";
				this.mHandler.sendMessage(msg);
				return false;
			}else{
				try {
					ApiResponseBase response = request.getResponseClass().newInstance();
					response.parseJsonData(json);
					Message msg = new Message();
					msg.what = APIHandler.NOT_LOGIN;
					msg.obj = response;
					this.mHandler.sendMessage(msg);
					return false;
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				return false;
			}
		}
		if (ParseUtils.getJsonInt(json, "code") == -1) {
			Message msg = new Message();
			msg.what = APIHandler.NODATA;
			msg.obj = "";
			this.mHandler.sendMessage(msg);
			return false;
		}
		//余额不足
		if (ParseUtils.getJsonInt(json, "code") == 3) {
			Message msg = new Message();
			msg.what = APIHandler.MONEY_NOT_ENOUGH;
			msg.obj = "";
			this.mHandler.sendMessage(msg);
			return false;
		}
		//缴纳费用后才可以操作
		if (ParseUtils.getJsonInt(json, "code") == 4) {
			Message msg = new Message();
			msg.what = APIHandler.CAN_NOT_SET;
			msg.obj =ParseUtils.getJsonString(json, "msg");
			this.mHandler.sendMessage(msg);
			return false;
		}
		//未实名认证
		if (ParseUtils.getJsonInt(json, "code") == 5) {
			Message msg = new Message();
			msg.what = APIHandler.NOT_REAL_NAME_AUTH;
			msg.obj = ParseUtils.getJsonString(json, "msg");
			this.mHandler.sendMessage(msg);
			return false;
		}

		// Any code not handled above is treated as an error only when msg is non-empty.
		if (!ParseUtils.getJsonString(json, "msg").equals("")) { //msg
			System.out.println("APIHandler.ERROR");
			Message msg = new Message();
			msg.what = APIHandler.ERROR;
			msg.obj = ParseUtils.getJsonString(json, "msg");
			this.mHandler.sendMessage(msg);
			return false;
		}
		return true;
	}


}
