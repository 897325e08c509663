/*
 * Response that holds a single number string, the only field Gson fills from this reply.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubOrderBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	

	@SerializedName("number")
	public String  number;
}
