/*
 * Request body that carries only a row range, rows_begin to rows_end, for list queries.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RowsBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	

	@SerializedName("rows_begin")
	public int  rows_begin;
	
	@SerializedName("rows_end")
	public int  rows_end;
	
}
