/*
 * Registration request body with three strings; Gson leaves null fields out by default, so an
 * unset referee is not sent.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("loginname")
	public String loginname;
	
	@SerializedName("password")
	public String password;
	
	@SerializedName("referee")
	public String  referee;
	
	
}
