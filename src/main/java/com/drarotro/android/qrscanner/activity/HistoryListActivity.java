/*
 * Shows either the stored scan history or the generated-code history in one list, with two tab
 * buttons to switch between them and an edit mode for deleting single entries or clearing
 * everything. Both tabs share the items list. Each tab click, delete and clear-all refills it from
 * DataCache, then runs showEmptyView and sort before notifying the adapter. currentSelectTab
 * remembers which source to reload after a delete. isEditing decides how each row's right-hand
 * icon is drawn and whether it responds. Tapping a row opens a detail activity chosen by the
 * entry's format.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.bean.History;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.SpecialUrlUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class HistoryListActivity extends BaseActivity {
	
	private Button scanCodeBtn,makeCodeBtn;
	// 一键清空按钮
	private Button clearAllBtn;
	private View clearLayout;
	private View emptyHintsLayout;
	private ListView historyListView;
	private BaseAdapter adapter;
	private DataCache cache;
	private ImageView editBtn;
	/**
	 * Holds only the rows of the tab currently shown, newest first. The adapter reads it directly,
	 * so every change must be followed by notifyDataSetChanged.
	 */
	private List<History> items = new LinkedList<History>();
	/**
	 * 0 means the scan tab and 1 the generated tab. The tab listeners set it, and delete and
	 * clear-all read it to decide what to reload.
	 */
	private int currentSelectTab = 0;
	/**
	 * True while the delete icons are active. Only editBtn's listener toggles it, and
	 * showEmptyView triggers that listener to leave edit mode when the list empties.
	 */
	private boolean isEditing = false;
	private OnClickListener deleteHistoryClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView, so it indexes items as they are
			// displayed at that moment.
			int index = (Integer) v.getTag();
			// The entry's own History.type, not the selected tab, picks which store to delete
			// from.
			if(items.get(index).type == History.SCAN){
				//扫描历史
				cache.delHistory(items.get(index).id);
			}else{
				//生成历史
				cache.delMakeQRCode(items.get(index).id);
			}
			// Instead of removing the entry locally, the current tab is reloaded from the cache so
			// the list matches what is stored.
			items.clear();
			if(currentSelectTab == 0){
				items.addAll(cache.getAllHistory());
			}else{
				items.addAll(cache.getAllMakeQRCode());
			}
			showEmptyView();
			sort(items);
			adapter.notifyDataSetChanged();
			Toast.makeText(HistoryListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_history_list);
		clearLayout = findViewById(R.id.clear_layout);
		emptyHintsLayout = findViewById(R.id.empty_hints_layout);
		
		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HistoryListActivity.this.finish();
			}
		});

		historyListView = (ListView) findViewById(R.id.history_list);
		adapter = new HistoryAdapter(this);
		historyListView.setAdapter(adapter);
		historyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Each branch passes the content, the format and whether the entry was made or
				// scanned, so the detail screen knows the entry's origin.
				switch (items.get(position).format) {
				case QRCodeType.CARD://名片
				case QRCodeType.VCARD://名片
					intent.setClass(HistoryListActivity.this, CardActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT", items.get(position).format);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", items.get(position).type == History.MAKE ? FromType.FROM_MAKE : FromType.FROM_SCAN);
					startActivity(intent);
					break;
				case QRCodeType.TEXT://文本
					intent.setClass(HistoryListActivity.this, TextActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT", items.get(position).format);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", items.get(position).type == History.MAKE ? FromType.FROM_MAKE : FromType.FROM_SCAN);
					startActivity(intent);
					break;
				case QRCodeType.WEBSITE://网址
					// Web addresses accepted by SpecialUrlUtil.isZhiCloudUrl open in CardActivity
					// instead, with the ZHICLOUD_URL flag set and the format fixed to WEBSITE.
					if(SpecialUrlUtil.isZhiCloudUrl(items.get(position).content)){
						intent.setClass(HistoryListActivity.this, CardActivity.class);
						intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
						intent.putExtra("com.drarotro.android.qrscanner.ZHICLOUD_URL", true);
						intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.WEBSITE);
						intent.putExtra("com.drarotro.android.qrscanner.FROM", items.get(position).type == History.MAKE ? FromType.FROM_MAKE : FromType.FROM_SCAN);
						startActivity(intent);
					}else{
						intent.setClass(HistoryListActivity.this, WebsiteActivity.class);
						intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
						intent.putExtra("com.drarotro.android.qrscanner.FORMAT", items.get(position).format);
						intent.putExtra("com.drarotro.android.qrscanner.FROM", items.get(position).type == History.MAKE ? FromType.FROM_MAKE : FromType.FROM_SCAN);
						startActivity(intent);
					}
					break;
				case QRCodeType.SITE://地址
					intent.setClass(HistoryListActivity.this, SiteActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT", items.get(position).format);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", items.get(position).type == History.MAKE ? FromType.FROM_MAKE : FromType.FROM_SCAN);
					startActivity(intent);
					break;
				case QRCodeType.PHONE://电话
					intent.setClass(HistoryListActivity.this, PhoneActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT", items.get(position).format);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", items.get(position).type == History.MAKE ? FromType.FROM_MAKE : FromType.FROM_SCAN);
					startActivity(intent);
					break;
				case QRCodeType.APK://应用
					intent.setClass(HistoryListActivity.this, ApkActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT", items.get(position).format);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", items.get(position).type == History.MAKE ? FromType.FROM_MAKE : FromType.FROM_SCAN);
					startActivity(intent);
					break;
				case QRCodeType.WIFI://wifi
					intent.setClass(HistoryListActivity.this, WifiActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FORMAT", items.get(position).format);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", items.get(position).type == History.MAKE ? FromType.FROM_MAKE : FromType.FROM_SCAN);
					startActivity(intent);
					break;
				// Any other format opens nothing and only shows an error toast.
				default:
					Toast.makeText(HistoryListActivity.this, "格式错误！", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});

		editBtn = (ImageView) findViewById(R.id.redact);
		editBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the header icon and the clear-all bar, then redraws the rows so getView
				// swaps each arrow for a delete icon, or back again.
				isEditing = !isEditing;
				if(isEditing){
					editBtn.setImageResource(R.drawable.edit_btn_2);
					clearLayout.setVisibility(View.VISIBLE);
				}else{
					editBtn.setImageResource(R.drawable.edit_btn);
					clearLayout.setVisibility(View.GONE);
				}
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		});
		
		// The cache must exist before the performClick below, because the tab listeners read from
		// it.
		cache = new DataCache(this);
		scanCodeBtn = (Button) findViewById(R.id.tab_scan);
		makeCodeBtn = (Button) findViewById(R.id.tab_make);
		scanCodeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				items.clear();
				items.addAll(cache.getAllHistory());
				showEmptyView();
				sort(items);
				adapter.notifyDataSetChanged();
				
				// Resource 0 removes the background, marking this tab as selected while the other
				// tab gets the gray style and icon.
				scanCodeBtn.setBackgroundResource(0);
				scanCodeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_tab_ico_white, 0, 0, 0);
				scanCodeBtn.setTextColor(Color.WHITE);
				makeCodeBtn.setBackgroundResource(R.drawable.history_tab_btn);
				makeCodeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_tab_ico_gray, 0, 0, 0);
				makeCodeBtn.setTextColor(0xff9c9b96);
				currentSelectTab = 0;
			}
		});
		makeCodeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				items.clear();
				items.addAll(cache.getAllMakeQRCode());
				showEmptyView();
				sort(items);
				adapter.notifyDataSetChanged();
				
				makeCodeBtn.setBackgroundResource(0);
				makeCodeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_tab_ico_white, 0, 0, 0);
				makeCodeBtn.setTextColor(Color.WHITE);
				scanCodeBtn.setBackgroundResource(R.drawable.history_tab_btn);
				scanCodeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_tab_ico_gray, 0, 0, 0);
				scanCodeBtn.setTextColor(0xff9c9b96);
				currentSelectTab = 1;
			}
		});
		// Selects the scan tab on start, which fills items and sets up the empty view. The
		// adapter, the cache and editBtn are all created above because this call uses them.
		scanCodeBtn.performClick();
		
		clearAllBtn = (Button) findViewById(R.id.clear_all);
		clearAllBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wipes both the scan history and the generated history, whichever tab is shown.
				// It then reloads the current tab from the cache and refreshes the empty view and
				// the list.
				items.clear();
				cache.delAllHistory();
				cache.delAllMakeQRCode();
				if(currentSelectTab == 0){
					items.addAll(cache.getAllHistory());
				}else{
					items.addAll(cache.getAllMakeQRCode());
				}
				showEmptyView();
				sort(items);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Shows the hint instead of the list when items is empty. Edit mode is left through
	 * editBtn.performClick before the button is hidden, so isEditing, the icon and the clear bar
	 * stay in step.
	 */
	private void showEmptyView(){
		if (items.isEmpty()) {
			emptyHintsLayout.setVisibility(View.VISIBLE);
			historyListView.setVisibility(View.GONE);
			if(isEditing)
				editBtn.performClick();
			editBtn.setVisibility(View.GONE);
		} else {
			emptyHintsLayout.setVisibility(View.GONE);
			historyListView.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sorts in place by the t field, largest first. With t values 100 and 200, compare(entry100,
	 * entry200) returns 1, so the 200 entry comes first. Equal times return 0 and keep their
	 * order, because Collections.sort is stable.
	 */
	private void sort(List<History> items){
		//按照时间从大到小排序
		Collections.sort(items, new Comparator<History>() {

			@Override
			public int compare(History obj1, History obj2) {
				int compare = 0;   
				if (obj2.t > obj1.t) {   
					compare = 1;   
				} else if (obj2.t < obj1.t) {   
					compare = -1;   
				}   
				return compare; 
			}
		});
	}

	/**
	 * Binds the shared items list to rows. getCount and getItem read it directly, so the list
	 * shows whatever the listeners last loaded.
	 */
	private class HistoryAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and filled from the History at this position: name, time
			// text and the ico drawable resource.
			View view = inflater.inflate(R.layout.list_history, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(items.get(position).name);
			TextView time = (TextView) view.findViewById(R.id.time);
			time.setText(items.get(position).time);
			ImageView img = (ImageView) view.findViewById(R.id.type_icon);
			img.setImageResource(items.get(position).ico);
			ImageView delBtn = (ImageView) view.findViewById(R.id.del);
			// deleteHistoryClick uses this position tag to find the entry to delete.
			delBtn.setTag(position);
			delBtn.setOnClickListener(deleteHistoryClick);
			// setClickable runs after setOnClickListener because that call makes the view
			// clickable. Outside edit mode the icon shows an arrow and does not take the tap
			// itself.
			if(isEditing){
				//编辑模式
				delBtn.setClickable(true);
				delBtn.setImageResource(R.drawable.del);
			}else{
				delBtn.setClickable(false);
				delBtn.setImageResource(R.drawable.arrow);
			}
				
			return view;
		}
	}

}
