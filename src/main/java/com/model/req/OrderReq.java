/*
 * Order-list request body that holds a row range and a process value.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderReq implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("rows_begin")
	public int  rows_begin;//对应表的列号
	
	/**
	 * An unset int field here is sent as 0.
	 */
	@SerializedName("rows_end")
	public int  rows_end;

	@SerializedName("process")
	public int process;//订单状态
}
