/*
 * An empty type with no fields or methods, so an instance carries no data.
 */
package com.telteza.soundbox.bean;

public class SearchTalkbookResultBean {


}
