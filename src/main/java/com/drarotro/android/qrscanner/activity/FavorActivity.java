/*
 * Shows the user's saved favorites from DataCache, lets the user delete one or all of them in an
 * edit mode, and opens a detail screen chosen by each favorite's format when a row is tapped. The
 * items list is the shared state: onCreate fills it from the cache, FavorAdapter draws rows from
 * it, and every deletion writes to the cache first and then reloads the whole list from it.
 * isEditing is flipped by the edit button and decides whether each row's trailing icon is a
 * clickable delete button or a plain arrow. showEmptyView runs after every reload so the empty
 * hint, the list and the edit button match what is left.
 */
package com.drarotro.android.qrscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.android.qrscanner.DataCache;
import com.drarotro.android.qrscanner.R;
import com.drarotro.android.qrscanner.bean.Favor;
import com.drarotro.android.qrscanner.bean.FromType;
import com.drarotro.android.qrscanner.qr.QRCodeType;
import com.drarotro.android.qrscanner.util.SpecialUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class FavorActivity extends BaseActivity{
	private  View clearLayout;
	private View emptyHintsLayout;
	private ImageView editBtn;
	private Button clearAllBtn;
	/**
	 * Read by getView on every redraw, so flipping it only shows on screen after
	 * notifyDataSetChanged.
	 */
	private boolean isEditing = false;
	private BaseAdapter favorAdapter;
	private ListView favorList;
	private DataCache cache;
	/**
	 * Row positions in the ListView index straight into this list, so it must hold the same
	 * entries in the same order as the adapter last drew.
	 */
	private List<Favor> items = new ArrayList<Favor>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_favor);
			
		clearLayout = findViewById(R.id.clear_layout);
		emptyHintsLayout = findViewById(R.id.empty_hints_layout);
		clearAllBtn = (Button)findViewById(R.id.clear_all);
		clearAllBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The cache is cleared and then read back rather than assuming an empty result, so
				// the list shows whatever the cache holds after the delete.
				items.clear();				
				cache.delAllFavor();						
				items.addAll(cache.getAllFavor());
				// With the list now empty this shows the hint and, if edit mode is on, leaves it
				// before hiding the edit button.
				showEmptyView();
				favorAdapter.notifyDataSetChanged();	
			}
		});
				
		View returnBtn = findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavorActivity.this.finish();
			}
		});
		editBtn = (ImageView)findViewById(R.id.redact);
		editBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				isEditing = !isEditing;
				if(isEditing){
					editBtn.setImageResource(R.drawable.edit_btn_2);
					clearLayout.setVisibility(View.VISIBLE);
				}else{
					editBtn.setImageResource(R.drawable.edit_btn);
					clearLayout.setVisibility(View.GONE);
				}
			
				// The edit listener is registered before the adapter is built further down, so the
				// null check covers a click before that point.
				if (favorAdapter != null)favorAdapter.notifyDataSetChanged();
			}
		});
		// The click handlers above use cache, but only once clicked, by which time this assignment
		// has run.
		cache = new DataCache(this);
		items.addAll(cache.getAllFavor());
		favorList = (ListView)findViewById(R.id.favor_list);
		favorAdapter = new FavorAdapter(this);
		favorList.setAdapter(favorAdapter);
		favorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("com.drarotro.android.qrscanner.SUB_FROM", items.get(position).type);
				intent.putExtra("com.drarotro.android.qrscanner.FORMAT", items.get(position).format);
				// open the detail screen matching the stored format
				switch (items.get(position).format) {
				case QRCodeType.CARD:
				case QRCodeType.VCARD:
					intent.setClass(FavorActivity.this, CardActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_FAVOR);
					startActivity(intent);
					break;
				case QRCodeType.WEBSITE:
					// A URL that passes isZhiCloudUrl goes to CardActivity with an extra flag, and
					// the break inside the if ends the switch so WebsiteActivity is not also
					// started.
					if(SpecialUrlUtil.isZhiCloudUrl(items.get(position).content)){
						intent.setClass(FavorActivity.this, CardActivity.class);
						intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
						intent.putExtra("com.drarotro.android.qrscanner.ZHICLOUD_URL", true);
						intent.putExtra("com.drarotro.android.qrscanner.FORMAT", QRCodeType.WEBSITE);
						intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_FAVOR);
						startActivity(intent);
						break;
					}
					
					intent.setClass(FavorActivity.this, WebsiteActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_FAVOR);
					startActivity(intent);
					break;
				case QRCodeType.APK:
					intent.setClass(FavorActivity.this, ApkActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.TITLE", items.get(position).name);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_FAVOR);
					startActivity(intent);
					break;
				case QRCodeType.PHONE:
					intent.setClass(FavorActivity.this, PhoneActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_FAVOR);
					startActivity(intent);
					break;
				case QRCodeType.SITE:
					intent.setClass(FavorActivity.this, SiteActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_FAVOR);
					startActivity(intent);				
					break;
				case QRCodeType.WIFI:
					intent.setClass(FavorActivity.this, WifiActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_FAVOR);
					startActivity(intent);
					break;
				case QRCodeType.TEXT:
					intent.setClass(FavorActivity.this, TextActivity.class);
					intent.putExtra("com.drarotro.android.qrscanner.CONTENT", items.get(position).content);
					intent.putExtra("com.drarotro.android.qrscanner.FROM", FromType.FROM_FAVOR);
					startActivity(intent);
					break;
				// A format with no branch opens nothing and only shows a toast.
				default:
					Toast.makeText(FavorActivity.this, "\u683c\u5f0f\u9519\u8bef\uff01", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
		
		showEmptyView();
	}
	
	
	@SuppressWarnings("deprecation")
	private void showEmptyView(){
		// Called after every change to items; with zero items the list and edit button are hidden
		// and the hint shown.
		if(items.isEmpty()){
			emptyHintsLayout.setVisibility(View.VISIBLE);
			favorList.setVisibility(View.GONE);
			// performClick runs the edit listener, which clears isEditing, swaps the icon back and
			// hides the clear layout, so emptying the list also ends edit mode.
			if(isEditing)editBtn.performClick();
			editBtn.setVisibility(View.GONE);
		}else{
			emptyHintsLayout.setVisibility(View.GONE);
			favorList.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One listener shared by every row's delete icon; the row is found from the position that
	 * getView stored in the view's tag.
	 */
	private View.OnClickListener deleteFavorItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer)v.getTag();
			Favor f = items.get(index);
			// The favorite is removed by its id and type, then the list is reloaded from the cache
			// instead of removing one entry locally. For example, deleting position 1 of three
			// rows leaves the two that the cache still returns.
			cache.delFavor(f.id, f.type);
			items.clear();		
			items.addAll(cache.getAllFavor());
			showEmptyView();
			favorAdapter.notifyDataSetChanged();		
			Toast.makeText(FavorActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
		}
	};
	
	private class FavorAdapter extends BaseAdapter {
		private LayoutInflater inflater=null;
		FavorAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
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
			// The position doubles as the id because Favor rows are looked up by index, not by a
			// stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated for every call and convertView is not reused.
			View view = inflater.inflate(R.layout.list_favor, null);
			TextView name = (TextView)view.findViewById(R.id.name);
			name.setText(items.get(position).name);
			TextView time = (TextView)view.findViewById(R.id.time);
			time.setText(items.get(position).time);
			ImageView img = (ImageView)view.findViewById(R.id.type_icon);
			img.setImageResource(items.get(position).ico);
			ImageView delBtn = (ImageView)view.findViewById(R.id.del);
			// The tag carries this row's position to deleteFavorItemClick, so it stays valid only
			// until items is reloaded and the list redrawn.
			delBtn.setTag(position);
			// setOnClickListener makes the view clickable, so the setClickable calls below must
			// come after it for the non-editing case to end up not clickable.
			delBtn.setOnClickListener(deleteFavorItemClick);
		
			if(isEditing){
				delBtn.setImageResource(R.drawable.del);
				delBtn.setClickable(true);
			}else{
				delBtn.setImageResource(R.drawable.arrow);
				delBtn.setClickable(false);
			}
			
			if(items.get(position).isShowIcon){
				img.setVisibility(View.VISIBLE);
			}else{
				img.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
