/*
 * Converts between typed objects and a two-level JSON envelope. The outer object carries
 * protocolName, protocolVersion and protocolParam. protocolParam is a JSON string that is parsed
 * into the Request subclass named by protocolName. Responses are packed the same way in reverse.
 * One shared Gson instance writes byte arrays as Base64.
 */
package com.tencent.gamehalllibrary.protocol;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.tencent.gamehalllibrary.protocol.Request.Request;
import com.tencent.gamehalllibrary.protocol.Response.Response;

import java.lang.reflect.Type;

/**
 * 功能：协议的打包和解包
 */
public class ProtocolPackage {

	/**
	 * Registered for the byte[] type hierarchy, so any byte array field is written and read as a
	 * single Base64 string.
	 */
	public static final Gson mCustomGson = new GsonBuilder().registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create();
	
	/**
	 * 功能说明：解包
	 */
	public static Request unpackageRequest(String oriRequestJsonStr) {
		if(TextUtils.isEmpty(oriRequestJsonStr))
			return null;
		try{
			// This first pass reads only the header, e.g.
			// {"protocolName":"TransmitRequest","protocolVersion":"1.0","protocolParam":"{\"type\":1,\"contentStr\":\"hi\"}"}.
			Request oriRequest = mCustomGson.fromJson(oriRequestJsonStr, Request.class);
			if(oriRequestJsonStr != null && oriRequest != null){
				String requestName = oriRequest.protocolName;
				String requestJsonStr = oriRequest.protocolParam;
				
				String packagePath = Request.class.getPackage().getName();
				// An unknown name throws ClassNotFoundException, and a null protocolParam makes
				// request null; both end in the catch and return null.
				Class<?> requestClass = Class.forName(packagePath+"."+requestName);
				Request request = (Request) mCustomGson.fromJson(requestJsonStr, requestClass);
				// The header is copied from the outer parse because the inner JSON normally lacks
				// these fields.
				request.protocolName = oriRequest.protocolName;
				request.protocolVersion = oriRequest.protocolVersion;
				return request;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/*
	 * 功能说明：响应打包
	 */
	public static String packageResponse(String protocolVersion,Response response) {
		String s = "";
		if (!TextUtils.isEmpty(protocolVersion))
			s = protocolVersion;
		else
			s = "1.0";    // 默认为1.0
		
		Response destResponse = new Response();
		destResponse.protocolVersion = s;
		destResponse.protocolName = response.protocolName;
		// Clearing the caller's header fields keeps them out of protocolParam; for a
		// TransmitResponse with contentStr "hi", protocolParam becomes {"contentStr":"hi"}.
		// Packing the same object twice gives version "1.0" and a null name.
		response.reset();
		destResponse.protocolParam = mCustomGson.toJson(response);
		return mCustomGson.toJson(destResponse);
	}
	
	
	/**
	 * NO_WRAP keeps the Base64 text free of line breaks; bad input makes decode throw, and
	 * unpackageRequest catches that.
	 */
	private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

		public byte[] deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
			return Base64.decode(json.getAsString(), Base64.NO_WRAP);
		}

		public JsonElement serialize(final byte[] src, final Type typeOfSrc, final JsonSerializationContext context) {
			return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
		}
	}
}
