/*
 * Serializable search-history entry for an account; the constants name its table and columns, and
 * the fields hold one record.
 */
package com.bramefen.siyun.mode;

import java.io.Serializable;

public class SearchRecord implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "t_record";
	public static final String R_ID = "id";
	public static final String R_ACCOUNT = "account";
	public static final String R_NAME = "record_name";
	
	/**
	 * Stored under column R_ID, whose name is "id".
	 */
	public long record_id;
	public String account;
	//查询名字
	public String record_name;

}
