/*
 * One order row inside OrderListBean.recordset, filled by Gson.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	

	@SerializedName("id")
	public int  id;
	
	@SerializedName("name")
	public String  name;//产品名称
	
	@SerializedName("geshu")
	public int geshu;//购买个数
	
	/**
	 * danjia is an int while zongjia and yufei are strings, so any sum across them needs a parse
	 * first.
	 */
	@SerializedName("danjia")
	public int danjia;//单价
	
	@SerializedName("zongjia")
	public String  zongjia;//总价 含运输费用
	
	@SerializedName("yufei")
	public String  yufei;//运输费用
	
	@SerializedName("logo")
	public String  logo;//产品缩略图
	
	@SerializedName("process")
	public int process;//订单状态
}
