/*
 * Product list response: rows is the server's count and recordset holds the ProductBean entries,
 * or null if the key is missing.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductListBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("rows")
	public int  rows;
	
	@SerializedName("recordset")
	public List<ProductBean>  recordset;
}
