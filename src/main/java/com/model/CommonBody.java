/*
 * Gson maps each field to the JSON key in its SerializedName, and callers fill the fields through
 * setters only, since no getters are offered.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request header sent before every request body: command, app version, the calling member and,
 * for an upload, the file type.
 */
public class CommonBody implements Serializable
{
	private static final long serialVersionUID = 1L;

	@SerializedName("command")
	private int command;

	@SerializedName("version")
	private String version;

	@SerializedName("loginname")
	private String loginname;//用户账号

	/**
	 * Fields left unset stay null, and Gson by default leaves null fields out of the JSON; command
	 * defaults to 0.
	 */
	@SerializedName("file")
	private String file;//上传文件类型

	public void setCommand(int command) {
		this.command = command;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
