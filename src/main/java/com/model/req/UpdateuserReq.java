/*
 * Profile update request body keyed by loginname; Gson leaves out null fields, so only the fields
 * that were set appear in the JSON.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateuserReq implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("loginname")
	public String loginname; //用户账号
	
	@SerializedName("name")
	public String name;//用户名称
	
	@SerializedName("tel")
	public String  tel;//联系电话
	
	@SerializedName("province")
	public String  province;
	
	@SerializedName("city")
	public String  city;
	
}
