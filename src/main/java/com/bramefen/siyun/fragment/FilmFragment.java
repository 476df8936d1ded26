package com.bramefen.siyun.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.listener.FindListener;

import com.bramefen.chlulib.utils.LoadingProgressUtils;
import com.bramefen.chlulib.utils.NetUtils;
import com.bramefen.chlulib.utils.StringUtils;
import com.bramefen.chlulib.utils.ToastUtils;
import com.bramefen.chlulib.widget.ProgressHud;
import com.bramefen.chlulib.widget.pulltorefresh.PullToRefreshBase;
import com.bramefen.chlulib.widget.pulltorefresh.PullToRefreshGridView;
import com.bramefen.siyun.AppController;
import com.bramefen.siyun.R;
import com.bramefen.siyun.activity.FilmDetailActivity;
import com.bramefen.siyun.activity.FilmSubmissionActivity;
import com.bramefen.siyun.activity.SearchActivity;
import com.bramefen.siyun.adapter.FilmItemAdapter;
import com.bramefen.siyun.adapter.FilmTypeAdapter;
import com.bramefen.siyun.domain.Film;
import com.bramefen.siyun.interfaces.NetStateObserver;
import com.bramefen.siyun.receiver.NetStateResolver;

import java.util.Date;
import java.util.List;

/**
 * Film list screen. It shows a paged grid of films filtered by type, a type picker overlay,
 * entries to search and submission, and reloads when the network returns.
 */
@SuppressLint("NewApi")
public class FilmFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener,NetStateObserver{
    
    // 通用
    private TextView mSearchIv;// 搜索图标
    private TextView mBackIv;// 返回图标
    private TextView mAlphaBgTv;// 背景透明框
    
    private TextView mFilmTypesTv;// 影片分类
    
    private ImageView mNewFilmIv;// 新影片投稿
    private Context mContext;
    
    //影片分类显示
    private View mTypeView;
    private ListView mTypeListView;
    private FilmTypeAdapter mFilmTypeAdapter;
    private String[] mFilmTypes;
    
    
    // 是否显示影片类型列表
    boolean isShowType = false;
    
    // 加载提示框
    private ProgressHud mPro;
    // 页码
    private int mPageNum = 0;
    // 下拉刷新
    private PullToRefreshGridView mPtFilmGridView;
    private GridView mFilmGridView;
    private FilmItemAdapter mFilmItemAdapter;
    private View mNoFilmsView;// 没有影片的时候提示
    private View mNoNetView;// 没有网络的时候提示
    
    private String mCurFilmType;// 当前选中的影片类型
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so mActivity and mContext are set here.
		mContext = mActivity;
		
		// The first query starts in this method, before onCreateView runs, and its callbacks use
		// views created in initView.
		mPro = LoadingProgressUtils.create(mActivity, R.string.load_data_tips,TAG);
		// 默认影片类型为最新
		mCurFilmType = getResources().getString(R.string.film_new);
		
		// 加载影片列表
		initFilm();
		
		// 注册网络状态监听
		NetStateResolver.addObserver(this);
	}
	
	@Override
	public void onDestroy() {
		NetStateResolver.removeObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// 如果为未隐藏状态，更新投稿
		if (!hidden) {
			// The submission button shows only for a logged-in user. It is rechecked every time
			// the fragment is shown again.
			if(AppController.getInstance().mUser != null){
				mNewFilmIv.setVisibility(View.VISIBLE);
			}else {
				mNewFilmIv.setVisibility(View.GONE);
			}
		}
		super.onHiddenChanged(hidden);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_film, null);
        
        initView(view);
        return view;
    }
    
    // 影片点击，审核中的影片只有作者本人可以查看
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Film film = (Film)mFilmItemAdapter.getItem(position);
            if (film != null) {
                // Passed films open for anyone. Unpassed ones open only when the logged-in user's
                // objectId equals the author's. This relies on mAuthor being loaded, and the query
                // includes it.
                if (film.mIsPass || (AppController.getInstance().mUser != null && film.mAuthor.getObjectId().equals(AppController.getInstance().mUser.getObjectId()))) {
                    Intent intent = new Intent(mActivity, FilmDetailActivity.class);
                    // Film is Serializable, so the whole object travels as an extra.
                    intent.putExtra("film", film);
                    startActivity(intent);
                } else {
                    ToastUtils.show(R.string.film_in_review_tips);
                }
            }
        }
    };
    
    /**
     * Handles taps in the type list only; grid taps go to mOnItemClickListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	// 影片类型
		String typeName = (String) mFilmTypeAdapter.getItem(position);
		// Empty type names are ignored. Otherwise updateUI() flips the open picker closed, and
		// initFilm reloads from the first page.
		if(!StringUtils.isEmpty(typeName)){
			mFilmTypesTv.setText(typeName);
			mCurFilmType=typeName;
			updateUI();// 更新状态
			// 加载影片
			initFilm();
		}
    }
    private void initView(View view) {
    	// 透明背景
    	mAlphaBgTv = (TextView)view.findViewById(R.id.alpha_bg);
    	// 设置透明度
    	mAlphaBgTv.setBackgroundColor(Color.argb(153, 136, 136, 136));
    	mAlphaBgTv.setVisibility(View.GONE);
    	// 返回
    	mBackIv = (TextView)view.findViewById(R.id.goback);
    	mBackIv.setOnClickListener(this);
    	// 搜索
    	mSearchIv = (TextView)view.findViewById(R.id.search);
    	mSearchIv.setOnClickListener(this);
    	// 新影片投稿
    	mNewFilmIv = (ImageView)view.findViewById(R.id.new_film);
    	mNewFilmIv.setOnClickListener(this);
    	// 影片分类
    	mFilmTypesTv = (TextView)view.findViewById(R.id.film_types);
    	mFilmTypesTv.setOnClickListener(this);
    	
        mNoFilmsView = view.findViewById(R.id.no_films_view);
        mNoNetView = view.findViewById(R.id.no_net_view);
        
        // 影片类型显示
        mTypeView = view.findViewById(R.id.type_view);
        mTypeView.setOnClickListener(this);
        mTypeListView = (ListView) view.findViewById(R.id.type_list_view);
        
        // 影片列表
        mPtFilmGridView = (PullToRefreshGridView)view.findViewById(R.id.film_view);
        // Inverts the widget's current scrolling-while-refreshing setting instead of setting a
        // fixed value.
        mPtFilmGridView.setScrollingWhileRefreshingEnabled(!mPtFilmGridView.isScrollingWhileRefreshingEnabled());
        mPtFilmGridView.onRefreshComplete();
        // BOTH lets a pull down reload from page 0 and a pull up append the next page.
        mPtFilmGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mFilmGridView = mPtFilmGridView.getRefreshableView();
        mFilmItemAdapter = new FilmItemAdapter(mContext);
        mFilmGridView.setAdapter(mFilmItemAdapter);
        // A transparent selector removes the grid's press highlight.
        mFilmGridView.setSelector(new ColorDrawable(0));
        mPtFilmGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // 下拉重头获取
                    mPageNum = 0;
                    loadFilmByType(mCurFilmType, false);
                }
                
                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    // 上拉增加页数
                    loadFilmByType(mCurFilmType, true);
                }
            });
        
        // 初始化影片分类类型
        initFilmTypes();
    	mFilmGridView.setOnItemClickListener(mOnItemClickListener);
    	
    	// 影片分类
    	mFilmTypeAdapter = new FilmTypeAdapter(mActivity);
    	// mFilmTypes is filled by initFilmTypes() above; without that call the type list stays
    	// empty.
    	if(mFilmTypes != null){
    		mFilmTypeAdapter.setDataAndUpdateUI(mFilmTypes);
    	}
    	//设置Adapter
    	mTypeListView.setAdapter(mFilmTypeAdapter);
    	mTypeListView.setOnItemClickListener(this);
    	
    	// 添加默认的，显示属性
    	mFilmTypesTv.setVisibility(View.VISIBLE);
		// Same login check as onHiddenChanged, applied when the view is first built.
		if(AppController.getInstance().mUser != null){
			mNewFilmIv.setVisibility(View.VISIBLE);
		}else {
			mNewFilmIv.setVisibility(View.GONE);
		}
    }
    // 初始化影片类型列表
	private void initFilmTypes() {
		mFilmTypes = this.getResources().getStringArray(R.array.film_types);
	}


    /**
     * 描述：加载影片
     */
    private void loadFilmByType(String filmType, final boolean isAdd) {
        // Pages hold 12 films, newest created first, limited to films updated before the query
        // time.
        BmobQuery<Film> query = new BmobQuery<Film>();
        query.order("-createdAt");
        query.setLimit(12);
        // 只查询当前时间之前更新的影片
        BmobDate date = new BmobDate(new Date(System.currentTimeMillis()));
        query.addWhereLessThan("updatedAt", date);
        // Compares the field mCurFilmType, not the filmType argument, and every caller passes that
        // field. The "new" type applies no type filter.
        if (!mCurFilmType.equals(getResources().getString(R.string.film_new))) {
            query.addWhereEqualTo("mFilmType", filmType);
        }
        // mPageNum is incremented after the skip is computed. For example, with mPageNum at 2 this
        // skips 24 and leaves it at 3. Empty and failed replies decrement it again, so the same
        // page is requested next time.
        query.setSkip(mPageNum++ * 12);
        query.include("mAuthor");
        query.findObjects(mActivity, new FindListener<Film>() {
            
            @Override
            public void onSuccess(List<Film> object) {
                // An empty page or a null last element means there is no more data. On a reload
                // the grid is cleared so that films of the previous type do not remain.
                if (object.size() == 0 || object.get(object.size() - 1) == null) {
                    if (!isAdd) {
                        mFilmItemAdapter.clearDataAndUpdateUI();
                    }
                    ToastUtils.show("暂无更多数据~");
                    mPageNum--;
                    mPtFilmGridView.onRefreshComplete();
                    dismissDialog();
                } else {
                    // A reload replaces the list; a pull-up appends to it.
                    if (!isAdd) {
                        mFilmItemAdapter.setDataAndUpdateUI(object);
                    } else {
                        mFilmItemAdapter.addDataAndUpdateUI(object);
                    }
                    mPtFilmGridView.onRefreshComplete();
                    dismissDialog();
                }
                // Runs in both branches so the placeholders match the new list contents.
                upDateNoFilmsUI();
            }
            
            @Override
            public void onError(int code, String msg) {
                // Undoes the increment so that the failed page is requested again.
                mPageNum--;
                mPtFilmGridView.onRefreshComplete();
                dismissDialog();
                upDateNoFilmsUI();
            }
        });
    }
    
    private void initFilm() {
        // The dialog is dismissed by the load callbacks, on success or error.
        showDialog();
        mPageNum = 0;
        loadFilmByType(mCurFilmType, false);
    }
    
    /**
     * 描述：影片是否显示判断
     */
    private void upDateNoFilmsUI() {
        // Skipped once the fragment is detached or the activity is finishing. View changes are
        // posted to the UI thread.
        if (isActivityValid()) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // Without a network only the no-network view shows. With a network the empty
                    // view shows only when the adapter holds no films.
                    if (NetUtils.isNetworkConnected(mActivity)) {
                        mNoNetView.setVisibility(View.GONE);
                        if(mFilmItemAdapter.getmFilmList().size() > 0){
                        	mNoFilmsView.setVisibility(View.GONE);
                        }else {
                        	mNoFilmsView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mNoNetView.setVisibility(View.VISIBLE);
                        mNoFilmsView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    /**
     * 描述：是否显示影片分类
     */
    private void updateUI(){
    	// Each call flips the picker between shown and hidden, so callers depend on the current
    	// state. A tap while it is open closes it.
    	isShowType = !isShowType;
    	if(isShowType){
    		mTypeView.setVisibility(View.VISIBLE);
    		// 显示透明背景
    		mAlphaBgTv.setVisibility(View.VISIBLE);
    		// The clickable overlay takes touches aimed at the grid behind it while the picker is
    		// open.
    		mAlphaBgTv.setFocusable(true);
    		mAlphaBgTv.setClickable(true);
    		
    		// 设置选择框
    		mFilmTypesTv.setTextColor(mContext.getResources().getColor(R.color.black));
    		mFilmTypesTv.setSelected(true);
    	}else{
    		mTypeView.setVisibility(View.GONE);
    		mAlphaBgTv.setVisibility(View.GONE);
    		// 设置选择框
    		mFilmTypesTv.setSelected(false);
    		mFilmTypesTv.setTextColor(mContext.getResources().getColor(R.color.main_color));
    	}
    }
    
    
    /**
     * 描述：显示dialog
     */
    private void showDialog() {
        if (isActivityValid()) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // The isShowing checks keep repeated calls from re-showing or re-dismissing
                    // the dialog.
                    if (mPro != null && !mPro.isShowing()) {
                        mPro.show();
                    }
                }
            });
        }
    }
    
    /**
     * 描述：隐藏dialog
     */
    private void dismissDialog() {
        if (isActivityValid()) {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (mPro != null && mPro.isShowing()) {
                        mPro.dismiss();
                    }
                }
            });
        }
    }

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.search:
            Intent intent = new Intent(mActivity, SearchActivity.class);
            startActivity(intent);
			break;
		case R.id.film_types:
			updateUI();
			mNoFilmsView.setVisibility(View.GONE);
			break;
		// type_view is visible only while the picker is open, so tapping it closes the picker.
		case R.id.type_view:
			updateUI();
			break;
		case R.id.new_film:
            Intent newFilmIntent = new Intent(mActivity, FilmSubmissionActivity.class);
            startActivity(newFilmIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyNetStateChanged(int netState, boolean isAvailable) {
        // Reloads only when the network is available and the activity is still live. No loading
        // dialog is shown.
        if (isAvailable && isActivityValid()) {
            mPageNum = 0;
            loadFilmByType(mCurFilmType, false);
        }
	}
}
