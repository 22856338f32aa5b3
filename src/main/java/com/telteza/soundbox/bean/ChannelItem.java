/*
 * Holds a channel's title, position and type, and title starts as a fixed placeholder.
 */
package com.telteza.soundbox.bean;

public class ChannelItem{
	public String title = "无内容";
	public int position;
	public int type;
}
