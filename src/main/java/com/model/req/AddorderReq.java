/*
 * Order-creation request body; Gson writes each field under its @SerializedName key.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddorderReq implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("address_id")
	public int  address_id; //客户地址  默认id值
	
	@SerializedName("product_id")
	public int product_id; //产品id
	
	@SerializedName("geshu")
	public int  geshu; //数量
	
	@SerializedName("memo")
	public String  memo;  //备注
	
	/**
	 * zongjia and yufei are sent as strings, unlike the int address_id, product_id and geshu.
	 */
	@SerializedName("zongjia")
	public String  zongjia; //总价
	
	@SerializedName("yufei")
	public String  yufei; //运输费
	
	@SerializedName("yanse")
	public String  yanse;  //颜色
	
}
