/*
 * Request body that names one product by product_id; an unset id is sent as 0.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductdetailReq implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("product_id")
	public int product_id;
}
