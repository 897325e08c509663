/*
 * Full detail of one order as parsed by Gson: product attributes, quantity and price figures, and
 * the customer's name, address and phone.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderdetailBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public int  id;//订单号
	
	@SerializedName("name")
	public String name ;//产品名称
	
	@SerializedName("geshu")
	public int geshu;//产品数量
	
	/**
	 * Unlike OrderBean, zongjia and yufei are ints here, so the JSON must send whole numbers for
	 * them.
	 */
	@SerializedName("zongjia")
	public int zongjia;//总价
	
	@SerializedName("yufei")
	public int yufei;//运费
	
	@SerializedName("danjia")
	public int  danjia;//单价
	
	@SerializedName("logo")
	public String  logo;//缩略图
	
	@SerializedName("img")
	public String  img;//实物图
	
	/**
	 * Kept as the raw string from the server; no date parsing happens in this class.
	 */
	@SerializedName("qianshou_time")
	public String qianshou_time;//签收时间
	
	@SerializedName("kehuname")
	public String  kehuname;//用户姓名
	
	@SerializedName("kehuaddress")
	public String  kehuaddress;//用户地址
	
	@SerializedName("kehutel")
	public String  kehutel;//用户电话
	
	@SerializedName("pingpai")
	public String  pingpai;//产品品牌
	
	@SerializedName("xinghao")
	public String xinghao;//产品型号
	
	@SerializedName("chandi")
	public String chandi;//产品产地
	
	@SerializedName("caizhi")
	public String caizhi;//产品材质
	
	@SerializedName("guige")
	public String guige;//产品规格
	
}
