/*
 * Address update request body; it holds AddressBean's fields plus loginname, so an AddressBean's
 * values can be copied across field by field.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateaddressReq implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("loginname")
	public String loginname; // 用户账号

	/**
	 * id picks the address record; if it is left unset it is sent as 0.
	 */
	@SerializedName("id")
	public int id;// 地址id

	@SerializedName("province")
	public String province;

	@SerializedName("city")
	public String city;// 保存地址名称

	@SerializedName("adrs")
	public String adrs;// 保存地址名称

	@SerializedName("name")
	public String name;// 收货人姓名

	@SerializedName("tel")
	public String tel; // 电话

	@SerializedName("code")
	public String code;// 邮编

}
