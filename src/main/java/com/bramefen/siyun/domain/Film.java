package com.bramefen.siyun.domain;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;

import java.io.Serializable;

public class Film extends BmobObject implements Serializable{
	/**
	 * 影片实体类
	 */
	public static final long serialVersionUID = -6280656428527540320L;

	public String mFilmName;
	
	public int mShare;
	
	public BmobFile mFilmCover;
	public String mFilmInfo;
	public String mFilmUrl;
	public User mAuthor;
	public String mFilmType;
	public String mFilmContent;
	public BmobRelation mRelation;
	
	/**
	 * Unpassed films are opened only by their author. FilmFragment's grid click checks this flag
	 * together with mAuthor's objectId.
	 */
	public boolean mIsPass;
	public int mGlod;
	
	
	public boolean mFav;
	public int mLove;
	public int mComment;
	
	public boolean myLove;

	/**
	 * Assigns the Bmob relation field; the relation's contents are set by the caller.
	 */
	public void setRelation(BmobRelation mRelation) {
		this.mRelation = mRelation;
	}
	
	
}
