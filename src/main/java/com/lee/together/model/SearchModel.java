/*
 * Serializable holder for one public name string, passable between components.
 */
package com.lee.together.model;

import java.io.Serializable;

public class SearchModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
}
