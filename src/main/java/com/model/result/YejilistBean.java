/*
 * Member list response: rows is the server's count and recordset holds the YejiBean entries, or
 * null if the key is missing.
 */
package com.model.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class YejilistBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("rows")
	public int  rows;// 对应表数据列的行数
	
	@SerializedName("recordset")
	public List<YejiBean>  recordset;
}
