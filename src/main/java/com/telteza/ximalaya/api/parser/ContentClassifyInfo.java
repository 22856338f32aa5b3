/*
 * Holds an obj string plus a list of AlbumItem built from names. The instance initializer creates
 * the list, so add and getList never meet a null list.
 */
package com.telteza.ximalaya.api.parser;

import com.telteza.headend.api.parser.AlbumItem;

import java.util.ArrayList;
import java.util.List;

public class ContentClassifyInfo {

	private String obj;
	private List<AlbumItem> list;
	{
		list = new ArrayList<AlbumItem>();
	}
	

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public void add(String name){
		list.add(new AlbumItem(name));
	}
	
	public List<AlbumItem> getList() {
		return list;
	}
}
