package com.lee.together.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lee.together.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the wallet list. The wallet screen only clears it; nothing adds rows yet.
 */
public class WalletAdapter extends BaseAdapter{
	private List<Object> datas = null;
	private Context context;

	public WalletAdapter(Context context){
	    this.context = context;
	    datas = new ArrayList<Object>();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	
	public void clear(){
		datas.clear();
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.wallet_list_item, null);
		}
		return convertView;
	}
}
