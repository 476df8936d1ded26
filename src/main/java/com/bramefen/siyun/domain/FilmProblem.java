package com.bramefen.siyun.domain;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;

import java.io.Serializable;

/**
 * Problem post with an optional image and text. It carries the same review flag, author and
 * relation fields as Film.
 */
public class FilmProblem extends BmobObject implements Serializable {
	public static final long serialVersionUID = -6280656428527540320L;

	public BmobFile mContentImage;// 内容图片
	public String mContent;//内容
	public boolean mIsPass;
	public User mAuthor;
	public BmobRelation mRelation;
	public int mComment;
	public void setRelation(BmobRelation mRelation) {
		this.mRelation = mRelation;
	}
	
}
