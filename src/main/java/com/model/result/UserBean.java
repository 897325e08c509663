/*
 * User profile response; its money and performance figures are floats, unlike the int fields with
 * the same keys in ResultBean, so fractional values parse here.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public int id;//用户id
	
	@SerializedName("province")
	public String  province;//用户所在省（自治区）
	
	@SerializedName("city")
	public String  city;//用户所在城市（自治州）
	
	@SerializedName("tel")
	public String tel; //用户电话号码
	
	/**
	 * dengji is an int here but a String in YejiBean.
	 */
	@SerializedName("dengji")
	public int dengji;//用户等级
	
	@SerializedName("zongjiangjin")
	public float zongjiangjin;//总奖金
	
	@SerializedName("benyuejiangjin")
	public float benyuejiangjin;//本月奖金
	
	@SerializedName("dangqianyue")
	public float dangqianyue;//本月业绩
	
	@SerializedName("erweima")
	public String  erweima;
}
