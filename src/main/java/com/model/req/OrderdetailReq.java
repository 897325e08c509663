/*
 * Request body that names one order by order_id; an unset id is sent as 0.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderdetailReq implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("order_id")
	public int order_id;//订单号
}
