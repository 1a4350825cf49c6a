/*
 * Wraps catalogue lookups for devices and their operations. Each method builds a URL under
 * KeyList.apiBaseUrl, queues a plain Volley JSON request on the library MyApplication queue, and
 * reports only through the caller's IOnRequsetDone listener and error listener. These plain
 * requests carry no access-token cookie, unlike the Magi request classes.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.iii360.sup.common.base.MyApplication;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IRValue {
	public static void getDeviceOperations(String deviceId,IOnRequsetDone<JSONArray> callBack){
		// The id is appended as given, e.g. id 42 gives devices/operations?device_id=42 under the
		// base URL.
		String url = KeyList.apiBaseUrl + "devices/operations?device_id="+deviceId;
		MyApplication.mQueue.add(new JsonArrayRequest(url,callBack.listener,callBack.errorListener));
	}
	
	public static void getBrandsByCategory(String hubName,String categoryName,IOnRequsetDone<JSONArray> callBack){
		// Category and hub names pass through NetDataTypeTransform.String2Utf8 before going into
		// the query string.
		String url = KeyList.apiBaseUrl + "devices/brands_by_category_name?category_name="+
				NetDataTypeTransform.String2Utf8(categoryName)+"&transmitter_name="+NetDataTypeTransform.String2Utf8(hubName);
        LogManager.e(url);
		MyApplication.mQueue.add(new JsonArrayRequest(url,callBack.listener,callBack.errorListener));		
	}
	
	public static void getDevicesByBrand(String hubName,String categoryName,String brandName,IOnRequsetDone<JSONArray> callBack){
		String url = KeyList.apiBaseUrl + "devices/devices_by_brand_category_name?category_name="+NetDataTypeTransform.String2Utf8(categoryName)+
				"&brand_name="+NetDataTypeTransform.String2Utf8(brandName)+"&transmitter_name="+NetDataTypeTransform.String2Utf8(hubName);
		MyApplication.mQueue.add(new JsonArrayRequest(url,callBack.listener,callBack.errorListener));	
	}
	
	public static void postDeviceOperations(JSONObject param,IOnRequsetDone<JSONArray> callBack){    	
		String url = KeyList.apiBaseUrl +"devices/post_device_operations";
		// The JSON object is serialized to a string and sent as the POST body; the reply is parsed
		// as a JSON array.
		String postParam = param.toString();
		MyApplication.mQueue.add(new JsonArrayRequest(Request.Method.POST,url,postParam,callBack.listener,callBack.errorListener));
	}
	
	public static void addDownloadCount(String deviceId,IOnRequsetDone<JSONObject> callBack){
		String url = KeyList.apiBaseUrl + "devices/add_download_count?device_id="+deviceId;
		// Issued as a GET; the reply is parsed as a single JSON object.
		MyApplication.mQueue.add(new JsonObjectRequest(url,callBack.listener,callBack.errorListener));
	}
}
