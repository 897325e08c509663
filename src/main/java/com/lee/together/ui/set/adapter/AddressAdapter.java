package com.lee.together.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lee.together.R;
import com.model.result.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the address list. Rows are appended with addData and dropped with clear.
 */
public class AddressAdapter extends BaseAdapter{
	private List<AddressBean> datas = null;
	private Context context;

	public AddressAdapter(Context context){
	    this.context = context;
	    datas = new ArrayList<AddressBean>();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return datas.get(position);
	}

	public void addData(List<AddressBean> data){
		datas.addAll(data);
		notifyDataSetChanged();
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
		Holder holder;
		AddressBean bean = datas.get(position);
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.address_manager_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.address_contact);
			holder.tel = (TextView) convertView.findViewById(R.id.address_tel);
			holder.address = (TextView) convertView.findViewById(R.id.address_desc);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		holder.name.setText(bean.name);
		holder.tel.setText(bean.tel);
		holder.address.setText(bean.adrs);
		return convertView;
	}

	class Holder{
		private TextView name;
		private TextView tel;
		private TextView address;
	}
}
