/*
 * Gson-mapped response body that carries a result code and message plus user fields; any key
 * missing from the JSON leaves its field at 0 or null.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("result")
	public int result;
	
	@SerializedName("mes")
	public String mes;
	
	@SerializedName("id")
	public int id; //用户id

	@SerializedName("dengji")
	public int dengji; //用户等级 id

	@SerializedName("erweima")
	public String erweima; //二维码  图片链接

	/**
	 * These figures are int here, so Gson needs whole-number JSON values for them.
	 */
	@SerializedName("dangqianyue")
	public int dangqianyue; //当前月业绩 

	@SerializedName("benyuejiangjin")
	public int benyuejiangjin; //本月奖金 

	@SerializedName("zongjiangjin")
	public int zongjiangjin; //总奖金


}
