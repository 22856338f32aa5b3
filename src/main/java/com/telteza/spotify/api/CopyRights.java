package com.telteza.spotify.api;

public class CopyRights {
	String text;
	
	String type;
}
