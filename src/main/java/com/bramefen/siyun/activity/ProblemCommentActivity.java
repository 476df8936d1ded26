/*
 * Comment thread of a film request. onCreate reads the FilmProblem and shows its author and text.
 * loadComments then lists the Comment objects linked through the problem's mRelation relation,
 * oldest first. comment() saves a new Comment, then adds it to the relation and raises mComment in
 * one update of the problem; on success it clears the box and reloads. finish() always returns the
 * problem so the caller can show the new count.
 */
package com.bramefen.siyun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobPointer;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.domain.Comment;
import com.bramefen.siyun.domain.FilmProblem;
import com.bramefen.siyun.domain.User;

import java.util.List;

/**
 * 求片评论: the problem passed as extra "problem" and its comments, held in its relation. Closing
 * returns the problem, with its new comment count, as extra "problem".
 */
public class ProblemCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The copy received from the intent; its mComment is changed here and handed back by finish.
	 */
	private FilmProblem mProblem;
	private EditText mCommentEt;
	private ArrayAdapter<String> mCommentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_comment);
		mProblem = (FilmProblem) getIntent().getSerializableExtra("problem");
		initView();
		loadComments();
	}

	private void initView() {
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		mCommentEt = (EditText) findViewById(R.id.comment_content);
		((TextView) findViewById(R.id.problem_author))
				.setText(mProblem.mAuthor == null ? "" : mProblem.mAuthor.getUsername());
		((TextView) findViewById(R.id.problem_content)).setText(mProblem.mContent);
		// Holds one "name: text" line per comment, and loadComments replaces every line on each
		// success.
		mCommentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.comment_list)).setAdapter(mCommentAdapter);
	}

	private void loadComments() {
		BmobQuery<Comment> query = new BmobQuery<Comment>();
		// Comments are selected as members of the problem's relation column, not by a field of
		// their own, so a comment that is saved but not added to the relation is not listed.
		query.addWhereRelatedTo("mRelation", new BmobPointer(mProblem));
		// Without include, mAuthor comes back as a pointer with no username, as the store test in
		// AccountTest shows for films.
		query.include("mAuthor");
		query.order("createdAt");
		// At most 100 comments are fetched; any after the hundredth in creation order are not
		// shown.
		query.setLimit(100);
		query.findObjects(this, new FindListener<Comment>() {
			@Override
			public void onSuccess(List<Comment> comments) {
				// Clearing first stops the reload after posting from duplicating earlier lines.
				mCommentAdapter.clear();
				for (Comment comment : comments) {
					mCommentAdapter.add(comment.mAuthor.getUsername() + ": " + comment.getCommentContent());
				}
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtils.show(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.commit:
			comment();
			break;
		default:
			break;
		}
	}

	private void comment() {
		User user = AppController.getInstance().mUser;
		// Posting needs a login. Without one, LoginActivity is opened on top and this screen stays
		// underneath.
		if (user == null) {
			ToastUtils.show(R.string.comment_with_not_login_tips);
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String content = mCommentEt.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtils.show(getString(R.string.empty_note, getString(R.string.comment)));
			return;
		}
		final Comment comment = new Comment();
		comment.mAuthor = user;
		comment.setCommentContent(content);
		// Two dependent calls. The Comment is saved first so it has an object id, and only then
		// does the problem update link it through the relation.
		comment.save(this, new SaveListener() {
			@Override
			public void onSuccess() {
				// The relation holds only the new comment, which the update below adds to the
				// problem.
				BmobRelation relation = new BmobRelation();
				relation.add(comment);
				mProblem.setRelation(relation);
				// Raised locally and sent in the same update as the relation: a count of 3 becomes
				// 4 before the server answers.
				mProblem.mComment++;
				mProblem.update(ProblemCommentActivity.this, new UpdateListener() {
					@Override
					public void onSuccess() {
						mCommentEt.setText("");
						loadComments();
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtils.show(msg);
					}
				});
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtils.show(msg);
			}
		});
	}

	@Override
	public void finish() {
		// Sets RESULT_OK even when nothing was posted, so the caller can read the problem back
		// under "problem" in every case.
		setResult(RESULT_OK, new Intent().putExtra("problem", mProblem));
		super.finish();
	}
}
