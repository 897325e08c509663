package com.model.result;

import com.google.json.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one string under key "number".
 */
public class SubOrderBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	

	@SerializedName("number")
	public String  number;
}
