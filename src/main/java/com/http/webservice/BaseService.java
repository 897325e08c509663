/*
 * Sends HTTP requests through HttpHelper and returns the reply body as text, turning HTTP failures
 * into BizException. getFromService issues a GET. The two postOnService overloads join a head
 * block and a body block, ending each with a blank line (CRLF CRLF), send the result and cut one
 * block back out of the reply. The first overload builds its head as JSON from a CommonBody
 * carrying command 1 plus the app's version and login name. The second takes a head from the
 * caller. A null reply body always comes back as an empty string.
 */
package com.http.webservice;

import android.util.Log;

import com.google.gson.Gson;
import com.http.HttpHelper;
import com.http.exception.BizException;
import com.lee.together.App;
import com.model.CommonBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseService {
	protected String getFromService(String urlString) throws MalformedURLException, IOException, BizException {
		HttpHelper http = new HttpHelper();		
		
		http.readMode()
		.url(urlString)
		.header("Accept","application/json")
		.header("Accept-Charset","utf-8")
		.header("Accept-Encoding","gzip,deflate")
		.header("Content-type","application/json");
		
		// Any failure inside send is rethrown as BizException with code 0. Callers can then tell a
		// transport failure apart from an HTTP error, which carries the server's status.
		try {
			http.send();
		}catch(Exception e) {
			throw new BizException(0);
		}
		// A reply that arrives but is not successful throws BizException holding its HTTP status,
		// for example 404.
		if (!http.isSuccessful()) {
			int responseCode = http.getResponseCode();
			throw new BizException(responseCode);
		}
		String bodyString = http.getBodyAsString();
		if(bodyString == null){
			bodyString = "";
		}
		return bodyString;
	}
	
	protected String postOnService(String urlString,String objectString) throws MalformedURLException, IOException, BizException, Exception {	
		CommonBody body=new CommonBody();
		body.setCommand(1);
		body.setVersion(App.getInstance().getVersion());
		body.setLoginname(App.getInstance().getUsername());
		Gson gson=new Gson();
		
		String test=gson.toJson(body);
		// Example: head {"command":1,...} and body X give the request text head CRLF CRLF X CRLF
		// CRLF.
		String s=test+"\r\n\r\n"+objectString+"\r\n\r\n";
		Log.e("TAG", urlString);
		Log.e("TAG", s);
		HttpHelper http=new HttpHelper(s.length());
		
		http.createMode()
		.url(urlString)
		.header("Accept","application/json")
		.header("Accept-Charset","utf-8")
		.header("Accept-Encoding","gzip,deflate")
		.header("Content-type","application/json; charset=utf-8");
		// Unlike getFromService, exceptions from send here propagate unchanged instead of becoming
		// BizException(0).
		http.body(new ByteArrayInputStream(s.getBytes())).send();

		if (!http.isSuccessful()) {
			int responseCode = http.getResponseCode();

			Log.e("TAG", "responseCode: = "+responseCode);
			throw new BizException(responseCode);
		}
		String bodyString = http.getBodyAsString();
		Log.e("TAG", "bodyString = "+bodyString);
		if(bodyString!=null){
			// The reply is split on the same separator. With two or more blocks, the second is
			// returned, so "H\r\n\r\nB\r\n\r\n" yields "B". With one block, the whole text is
			// kept.
			String[] strs = bodyString.split("\r\n\r\n");
			if(strs.length>1){
				bodyString=bodyString.split("\r\n\r\n")[1];
			}else{
				bodyString=bodyString.split("\r\n\r\n")[0];
			}
			
		}else{
			bodyString = "";
		}
		return bodyString;

	}
	
	protected String postOnService(String urlString,String head,String content) throws MalformedURLException, IOException, BizException, Exception {		
		// This overload uses the same framing as the one above, but the caller supplies the head
		// and no CommonBody is added.
		String s=head+"\r\n\r\n"+content+"\r\n\r\n";
		HttpHelper http=new HttpHelper(s.length());
		
		http.createMode()
		.url(urlString)
		.header("Accept","application/json")
		.header("Accept-Charset","utf-8")
		.header("Accept-Encoding","gzip,deflate")
		.header("Content-type","application/json; charset=utf-8");
		http.body(new ByteArrayInputStream(s.getBytes())).send();

		if (!http.isSuccessful()) {
			int responseCode = http.getResponseCode();

			throw new BizException(responseCode);
		}
		String bodyString = http.getBodyAsString();
		if(bodyString!=null){
			// When the first block is exactly one of {"result":1} through {"result":4}, only that
			// status block is returned. Otherwise the text from the first separator onward is
			// kept, including that leading CRLF CRLF when it is present.
			if(bodyString.split("\r\n\r\n")[0].equals("{\"result\":1}")||bodyString.split("\r\n\r\n")[0].equals("{\"result\":2}")||bodyString.split("\r\n\r\n")[0].equals("{\"result\":3}")||
					bodyString.split("\r\n\r\n")[0].equals("{\"result\":4}")){
				bodyString=bodyString.split("\r\n\r\n")[0];
			}else{
				// a reply without the separator is the body itself
				bodyString=bodyString.substring(Math.max(bodyString.indexOf("\r\n\r\n"), 0), bodyString.length());
			}				
		}else{
			bodyString = "";
		}
		return bodyString;
	}	
}
