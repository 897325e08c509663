/*
 * Request body that holds only a loginname string, which is left out of the JSON when null.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserReq implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("loginname")
	public String  loginname;
	
	
}
