/*
 * Product detail response parsed by Gson; kucun is a string, so a stock count needs parsing before
 * any arithmetic.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductdetailBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("product_id")
	public int  product_id; //产品id
	
	@SerializedName("name")
	public String name ;//产品名称
	
	@SerializedName("kucun")
	public String kucun;//库存
	
	@SerializedName("img")
	public String  img;//产品图片
	
	@SerializedName("pingpai")
	public String  pingpai;//产品品牌
	
	@SerializedName("xinghao")
	public String xinghao;//产品型号
	
	@SerializedName("yanse")
	public String yanse;//产品颜色
	
	@SerializedName("chandi")
	public String chandi;//产品产地
	
	@SerializedName("caizhi")
	public String caizhi;//产品材质
	
	@SerializedName("guige")
	public String guige;//产品规格
	
	/**
	 * The JSON key is desp while the Java field is product_desp; the annotation value must stay
	 * desp to match the server when the field is renamed.
	 */
	@SerializedName("desp")
	public String product_desp;//产品描述
}
