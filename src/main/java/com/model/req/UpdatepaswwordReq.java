/*
 * Request body that pairs loginname with password; Gson leaves out either one when it is null.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdatepaswwordReq implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("loginname")
	public String loginname;//用户账号
	
	@SerializedName("password")
	public String password;//用户密码
}
