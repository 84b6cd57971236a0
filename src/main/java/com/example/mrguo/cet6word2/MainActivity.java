/*
 * Main screen of a word-list app: it reads a word table from a database and sorts its rows into
 * three swipeable lists by a state column (1 passed, 2 shuffled, 3 favourite), shown on three
 * pager pages. onCreate opens the database and cursors, starts a one-time background import of a
 * raw word file, builds the pager pages, fills the three lists, then binds adapters and remove
 * listeners to them. A Handler reruns the fill and bind once the import ends. The first row of the
 * list-position table holds each list's scroll position; it is restored at start and saved on stop
 * and on the back key.
 */
package com.example.mrguo.cet6word2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.mrguo.cet6word2.IndexableSlideCutListView.ISCLVRemoveListener1;
import com.example.mrguo.cet6word2.IndexableSlideCutListView.ISCLVRemoveListener2;
import com.example.mrguo.cet6word2.IndexableSlideCutListView.ISCLVRemoveListener3;
import com.example.mrguo.cet6word2.IndexableSlideCutListView.IndexableSlideCutListView;
import com.example.mrguo.cet6word2.IndexableSlideCutListView.IndexableSlideCutListViewAdapter;
import com.example.mrguo.cet6word2.ProhibitScrollViewPager.ProhibitScrollViewPager;
import com.example.mrguo.cet6word2.ProhibitScrollViewPager.ProhibitScrollViewPagerAdapter;
import com.example.mrguo.cet6word2.WordDB.WordDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	/** views */
	private IndexableSlideCutListView ISCLV1,ISCLV2,ISCLV3;
	private ProhibitScrollViewPager viewPager;

	/** 三个选项卡 ：已记单词 乱序单词 收藏单词*/
	private TextView textView1, textView2, textView3;
	/**
	 * Inflated pages in tab order; index 0 to 2 here is also the pager index and the
	 * TabTextClickListener index.
	 */
	private View view1, view2, view3;
	private List<View> views;

	/** 数据库 */
	private WordDB mWordDB;
	/** 单词表 */
	private Cursor mWordDBCursor;
	/**
	 * Only row 0 of this cursor is used: column 0 is the row key, columns 1 to 3 are the first
	 * visible positions of ISCLV1, ISCLV2 and ISCLV3.
	 */
	private Cursor mListPositionCursor;

	/** 适配器*/
	private IndexableSlideCutListViewAdapter adapterISCLV1,adapterISCLV2,adapterISCLV3;

	/** 监听器*/
	private ISCLVRemoveListener1 removeListener1;
	private ISCLVRemoveListener2 removeListener2;
	private ISCLVRemoveListener3 removeListener3;

	/** 进度对话框 第一次导入数据时使用 */
	private ProgressDialog pd;

	/** 列表数据资源 */
	private List<Map<String,Object>> passedListData = new ArrayList<Map<String,Object>>();
	/**
	 * Cleared and refilled in place rather than replaced, so the same list objects go to the
	 * adapters and remove listeners on every bind.
	 */
	private List<Map<String,Object>> wordListData = new ArrayList<Map<String, Object>>();
	private List<Map<String,Object>> favouriteData = new ArrayList<Map<String, Object>>();

	/** Handler在第一次运行，进度对话框消失之后更新数据 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The Handler is built during construction on the main thread, so this runs there and
			// may touch views; only the import thread sends to it, and pd is set whenever that
			// thread runs.
			pd.dismiss();
			InitIndexableSlideCutListViewDataResource();
			InitIndexableSlideCutListView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Order matters. Init must run first because the import thread uses mWordDB.
		// InitViewPager must run before the list setup, which looks lists up
		// inside view1 to view3.
		Init();
		// Returns before the import ends, so on first launch the lists built below may be empty
		// until the Handler rebuilds them.
		AppFirstRunning();
		InitViewPager();
		InitTabTextView();
		InitIndexableSlideCutListViewDataResource();
		InitIndexableSlideCutListView();
		AllOperation();



	}
	/** 第一次启动将词汇列表导入数据库 */
	@SuppressWarnings("deprecation")
	private void AppFirstRunning(){
		// A stored count of 0 means no import has finished yet.
		SharedPreferences sp = getSharedPreferences("count", Context.MODE_PRIVATE);
		int count = sp.getInt("count", 0);
		SharedPreferences.Editor editor = sp.edit();
		if(count == 0){
			pd = ProgressDialog.show(MainActivity.this, "Loading...", "正在载入词汇表，请稍后...\n\n使用介绍：\n\t\t1.单击查看中文释义\n\t\t2.左右滑动修改分类");
			new Thread(){
				public void run() {
					try{
						// An import cut short leaves some words behind, which a new import replaces.
						mWordDB.getWritableDatabase().delete("word_table", null, null);
						// The "unicode" charset reads the file as UTF-16, taking byte order from a
						// leading byte-order mark.
						InputStream in = getResources().openRawResource(R.raw.cetswordlist);
						InputStreamReader reader = new InputStreamReader(in,"unicode");
						BufferedReader bufferedReader = new BufferedReader(reader);
						String line;
						while((line = bufferedReader.readLine())!=null){
							String word_english=null;
							String word_phonetic=null;
							String word_explaination=null;

							// Example: "able /'eibl/ a. capable" gives english "able " (up to the
							// first slash), phonetic "/'eibl/" (first to last slash), and
							// explanation " a. capable".
							word_english = line.substring(0, line.indexOf("/"));
							line = line.substring(line.indexOf("/"), line.length());
							word_phonetic = line.substring(0, line.lastIndexOf("/")+1);
							line = line.substring(line.lastIndexOf("/")+1, line.length());
							word_explaination = line;
							// Keeps a leading space on the explanation, matching the spaces padded
							// around english and phonetic below.
							if (word_explaination.charAt(0)!=' ') {
								word_explaination = " "+word_explaination;
							}

							//添加到单词表（状态2：乱序单词）
							addToWordTable(" "+word_english+" ", " "+word_phonetic+" ", word_explaination, 2);
						}
						bufferedReader.close();
						reader.close();
						in.close();
						//行、已记单词显示、乱序单词显示、收藏单词显示位置信息表第一次初始化
						mWordDB.insertToListPositionTable(0, 0, 0);
						// Written only once every word is in, so an import cut short runs again.
						editor.putInt("count", 1);
						editor.commit();
					}catch (IOException e){
					}
					// Also sent after an IOException, so the dialog closes and the lists show
					// whatever rows were inserted.
					handler.sendEmptyMessage(0);
				};
			}.start();
		}
	}
	//界面不可见时 保存当前列表位置信息
	@Override
	protected void onStop() {
		super.onStop();
		// Requery picks up the row written by the import; before that row exists moveToPosition
		// fails and nothing is saved.
		mListPositionCursor.requery();
		if(mListPositionCursor.moveToPosition(0)){
			mWordDB.updateInListPositionTable(mListPositionCursor.getInt(0), ISCLV1.getFirstVisiblePosition(), ISCLV2.getFirstVisiblePosition(), ISCLV3.getFirstVisiblePosition());
			mListPositionCursor.requery();
		}
	}
	//初始化数据库和游标
	private void Init(){
		mWordDB = new WordDB(this);
		mWordDBCursor = mWordDB.getQueryFromWordTable();
		mListPositionCursor = mWordDB.getQueryFromListPositionTable();
	}
	//设置可以禁止滑动的ViewPager
	private void InitViewPager() {
		viewPager = findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.view1, null);
		view2 = inflater.inflate(R.layout.view2, null);
		view3 = inflater.inflate(R.layout.view3, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(new ProhibitScrollViewPagerAdapter(views));
	}
	//初始化选项卡
	private void InitTabTextView() {
		textView1 = findViewById(R.id.text1);
		textView2 = findViewById(R.id.text2);
		textView3 = findViewById(R.id.text3);
	}
	//初始化数据
	private void InitIndexableSlideCutListViewDataResource(){
		// 第一次导入结束后会再次调用，先清空三个列表，以免单词重复
		passedListData.clear();
		wordListData.clear();
		favouriteData.clear();
		// Requery is needed because the import inserts rows after this cursor was opened in Init.
		mWordDBCursor.requery();
		//遍历整个表，分到三个列表
		for (int i = 0; i < mWordDBCursor.getCount(); i++) {
			if (mWordDBCursor.moveToPosition(i)) {
				Map<String,Object> data = new HashMap<String, Object>();
				data.put("word_id", mWordDBCursor.getInt(0));
				data.put("word_english", mWordDBCursor.getString(1));
				data.put("word_phonetic", mWordDBCursor.getString(2));
				data.put("word_explaination", mWordDBCursor.getString(3));
				//分类别：2 乱序单词，1 已记单词，3 收藏单词
				if (mWordDBCursor.getInt(4)==2) {
					wordListData.add(data);
				}else if(mWordDBCursor.getInt(4)==1){
					passedListData.add(data);
				}else if (mWordDBCursor.getInt(4)==3) {
					favouriteData.add(data);
				}
			}
		}
	}
	//给每个view中的listView设置adapter
	private void InitIndexableSlideCutListView(){
		// Looks up inside view1 to view3, so it needs InitViewPager first; the Handler call builds
		// fresh adapters and listeners each time.
		ISCLV2 = view2.findViewById(R.id.slideCutListView2);
		ISCLV1 = view1.findViewById(R.id.slideCutListView1);
		ISCLV3 = view3.findViewById(R.id.slideCutListView3);
		ISCLV2.setFastScrollEnabled(true);
		ISCLV1.setFastScrollEnabled(true);
		ISCLV3.setFastScrollEnabled(true);
		//每个listView的左右滑动方向设置
		ISCLV2.setSlideDirection("allSlide");
		// Passed words slide only right, favourites only left, shuffled words both ways.
		ISCLV1.setSlideDirection("onlySlideRight");
		ISCLV3.setSlideDirection("onlySlideLeft");
		//初始化适配器
		adapterISCLV2 = new IndexableSlideCutListViewAdapter(this, wordListData);
		adapterISCLV1 = new IndexableSlideCutListViewAdapter(this, passedListData);
		adapterISCLV3 = new IndexableSlideCutListViewAdapter(this, favouriteData);

		//设置适配器
		ISCLV2.setAdapter(adapterISCLV2);
		ISCLV1.setAdapter(adapterISCLV1);
		ISCLV3.setAdapter(adapterISCLV3);
		SCLVadapterReflush();

		//初始化监听器
		removeListener2 = new ISCLVRemoveListener2(passedListData, wordListData, favouriteData,mWordDB,mWordDBCursor,adapterISCLV1,adapterISCLV2,adapterISCLV3);
		removeListener1 = new ISCLVRemoveListener1(passedListData, wordListData,mWordDB,mWordDBCursor,adapterISCLV1,adapterISCLV2);
		removeListener3 = new ISCLVRemoveListener3(wordListData, favouriteData,mWordDB,mWordDBCursor,adapterISCLV2,adapterISCLV3);

		//添加监听器
		ISCLV2.setRemoveListener(removeListener2);
		ISCLV1.setRemoveListener(removeListener1);
		ISCLV3.setRemoveListener(removeListener3);

		//适配器刷新
		SCLVadapterReflush();
	}
	//适配器刷新
	public void SCLVadapterReflush(){
		// notifyDataSetChanged marks the data changed; invalidateViews also forces visible rows to
		// be rebuilt.
		adapterISCLV2.notifyDataSetChanged();
		adapterISCLV1.notifyDataSetChanged();
		adapterISCLV3.notifyDataSetChanged();
		//强制重新建立缓存
		ISCLV2.invalidateViews();
		ISCLV1.invalidateViews();
		ISCLV3.invalidateViews();
	}

	//其他设置
	private void AllOperation(){
		// Opens on the middle page, the shuffled words.
		viewPager.setCurrentItem(1);
		//恢复列表位置
		mListPositionCursor.requery();
		if (mListPositionCursor.moveToPosition(0)) {
			// Posted so the selections run after the lists are laid out; the columns are read when
			// the Runnable runs, not now.
			ISCLV2.post(new Runnable() {

				@Override
				public void run() {
					ISCLV1.setSelection(mListPositionCursor.getInt(1));
					ISCLV2.setSelection(mListPositionCursor.getInt(2));
					ISCLV3.setSelection(mListPositionCursor.getInt(3));
				}
			});
		}
		textView1.setOnClickListener(new TabTextClickListener(0));
		textView2.setOnClickListener(new TabTextClickListener(1));
		textView3.setOnClickListener(new TabTextClickListener(2));
	}

	//选项卡监听器 ： 选项卡改变时 切换ViewPager到对应界面 并改变选项卡背景和文字颜色
	private class TabTextClickListener implements View.OnClickListener{
		/**
		 * Values 0 to 2 change tab colours; any other value only switches the page.
		 */
		private int index = 0;
		public TabTextClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Refreshed before switching so the page shown reflects moves made on other pages.
			SCLVadapterReflush();
			viewPager.setCurrentItem(index);
			switch (index) {
			case 0:
				textView1.setBackgroundResource(R.drawable.round_button_shape);
				textView2.setBackgroundColor(Color.WHITE);
				textView3.setBackgroundColor(Color.WHITE);
				textView1.setTextColor(Color.WHITE);
				// Unselected tabs get a white background and this red text; the selected tab swaps
				// to the rounded shape with white text.
				textView2.setTextColor(Color.argb(255,212,68, 33));
				textView3.setTextColor(Color.argb(255,212,68, 33));
				break;
			case 1:
				textView1.setBackgroundColor(Color.WHITE);
				textView2.setBackgroundResource(R.drawable.round_button_shape);
				textView3.setBackgroundColor(Color.WHITE);
				textView1.setTextColor(Color.argb(255,212,68, 33));
				textView2.setTextColor(Color.WHITE);
				textView3.setTextColor(Color.argb(255,212,68, 33));
				break;
			case 2:
				textView1.setBackgroundColor(Color.WHITE);
				textView2.setBackgroundColor(Color.WHITE);
				textView3.setBackgroundResource(R.drawable.round_button_shape);
				textView1.setTextColor(Color.argb(255,212,68, 33));
				textView2.setTextColor(Color.argb(255,212,68, 33));
				textView3.setTextColor(Color.WHITE);
				break;
			}
		}

	}
	//往数据库的表里添加数据
	public void addToWordTable(String english,String phonetic,String explaination,int state){
		// Called on the import thread while the main thread reads mWordDBCursor, so the cursor is
		// left to the main thread, which requeries it before each read.
		mWordDB.insertToWordTable(english, phonetic, explaination, state);
	}
	//返回键监听事件 保存列表位置信息
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves positions the same way as onStop; super still handles the key, so back keeps its
		// normal effect.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mListPositionCursor.requery();
			if(mListPositionCursor.moveToPosition(0)){
				mWordDB.updateInListPositionTable(mListPositionCursor.getInt(0), ISCLV1.getFirstVisiblePosition(), ISCLV2.getFirstVisiblePosition(), ISCLV3.getFirstVisiblePosition());
				mListPositionCursor.requery();
			}
		}

		return super.onKeyDown(keyCode, event);
	}


}
