/*
 * One product row from ProductListBean.recordset; danjia is a string here, unlike the int danjia
 * in OrderBean.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public int id;//产品id
	
	@SerializedName("name")
	public String  name;//产品名称
	
	@SerializedName("danjia")
	public String  danjia;//产品单价
	
	@SerializedName("logo")
	public String  logo;//产品略缩图
}
