/*
 * Gson holder for one image path under the JSON key file; it stays null when absent.
 */
package com.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImgPathInfo implements Serializable
{	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("file")
	public String file=null;//图片链接

}
