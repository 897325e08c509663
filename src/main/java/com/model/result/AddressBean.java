/*
 * One address record as parsed into AddresslistBean.recordset; it matches UpdateaddressReq without
 * loginname.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public int id; // 地址id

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
