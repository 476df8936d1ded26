/*
 * Serializable record of a downloaded film tied to an account; the constants name its table and
 * columns, and the public fields hold one row's values.
 */
package com.bramefen.siyun.mode;

import java.io.Serializable;

public class FilmDownLoad implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "t_film";
	public static final String D_ID = "id";
	public static final String F_ACCOUNT = "account";
	public static final String F_ID = "film_id";
	public static final String F_NAME = "film_name";
	
	public long id;
	public String account;
	public String film_id;
	public String film_name;
}
