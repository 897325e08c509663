/*
 * Builds endpoint URLs and query strings for the backend. Each endpoint method appends one fixed
 * path segment to the shared base URL. encodeUrl turns a parameter map into a form-urlencoded
 * string that callers can attach to a request.
 */
package com.http.webservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ServiceHost {
	
	/**
	 * Every endpoint below is this base followed by a path segment, so register() gives the base
	 * plus "register".
	 */
	private static final String URL="https://service.example:7777/";
	
	/**
	 * Returns null, not an empty string, when the map is null or empty. Example: {a=1, b=x y}
	 * gives a=1&b=x+y, with the pairs in the map's iteration order.
	 */
	public static String encodeUrl(Map<String, String> parms) {
		String str = null;
		List<NameValuePair> qparams = getParamsList(parms);
		if (qparams != null && qparams.size() > 0) {
			str = URLEncodedUtils.format(qparams, "utf-8");
		}
		return str;
	}
	 private static List<NameValuePair> getParamsList(Map<String, String> paramsMap) {
		 List<NameValuePair> params = null;
		// A null or empty map yields null instead of an empty list, and encodeUrl checks for that
		// null.
		if (paramsMap != null && paramsMap.size() != 0) {
			params = new ArrayList<NameValuePair>();
			Set<Entry<String, String>> set = paramsMap.entrySet();
			for (Entry<String, String> ent : set) {
				String key = ent.getKey();
				String value = ent.getValue();
				params.add(new BasicNameValuePair(key, value));
			}
		}
		return params;
	 }
	 
	public static String register() {
		String url = URL+"register";
		return url;
	}

	public static String login() {
		String url = URL+"login";
		return url;
	}
	

	public static String updatepassword(){
		String url = URL+"updatepassword";
		return url;
	}
	
	public static String updateuser(){
		String url = URL+"updateuser";
		return url;
	}
	
	public static String updateaddress(){
		String url = URL+"updateaddress";
		return url;
	}
	
	public static String user(){
		String url = URL+"user";
		return url;
	}
	
	public static String order(){
		String url = URL+"order";
		return url;
	}
	
	public static String product(){
		String url = URL+"product";
		return url;
	}
	
	public static String productdetail(){
		String url = URL+"productdetail";
		return url;
	}
	
	public static String addresslist() {
		String url = URL+"addresslist";
		return url;
	}
	
	public static String addorder() {
		String url = URL+"addorder";
		return url;
	}
	
	public static String orderdetail() {
		String url = URL+"orderdetail";
		return url;
	}
	
	/**
	 * The path segment is "upload", not the method's name.
	 */
	public static String uploadImage() {
		String url = URL+"upload";
		return url;
	}
	
	public static String yejilist() {
		String url = URL+"yejilist";
		return url;
	}

}
