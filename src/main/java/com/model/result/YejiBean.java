/*
 * One member record in YejilistBean.recordset, parsed by Gson.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YejiBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	

	@SerializedName("id")
	public int  id;
	
	@SerializedName("name")
	public String  name;
	
	@SerializedName("address")
	public String  address;
	
	@SerializedName("tel")
	public String  tel;
	
	/**
	 * dengji is a string here, unlike the int field with the same key in UserBean.
	 */
	@SerializedName("dengji")
	public String dengji;
	
	@SerializedName("province")
	public String province;
	
	@SerializedName("city")
	public String city;
	
	@SerializedName("loginname")
	public String loginname;
	
	/**
	 * yeji is an int while zongyeji is a float, so yeji needs a whole-number JSON value.
	 */
	@SerializedName("yeji")
	public int yeji;
	
	@SerializedName("zongyeji")
	public float zongyeji;
	
	@SerializedName("sex")
	public String sex;
	
}
