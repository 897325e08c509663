package com.lee.together.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvetec.StringUtil;
import com.lee.together.R;
import com.model.result.YejiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the team sales list. Rows are appended with addData and dropped with clear, and each
 * change redraws the list.
 */
public class SearchAdapter extends BaseAdapter{
	private List<YejiBean> datas = null;
	private Context context;

	public SearchAdapter(Context context){
	    this.context = context;
	    datas = new ArrayList<YejiBean>();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public YejiBean getItem(int position) {
		return datas.get(position);
	}
	
	public void addData(List<YejiBean> data){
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
		YejiBean bean = datas.get(position);
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.yj_name);
			holder.dengji = (TextView) convertView.findViewById(R.id.yeji_item_dengji);
			holder.address = (TextView) convertView.findViewById(R.id.yeji_address);
			holder.yeji = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The name falls back to loginname, as on the member screen.
		holder.name.setText(StringUtil.isEmptyOrNull(bean.name) ? bean.loginname : bean.name);
		holder.dengji.setText("等级："+StringUtil.formatStr(bean.dengji));
		holder.address.setText(StringUtil.formatStr(bean.city));
		holder.yeji.setText("业绩：￥"+bean.yeji);
		return convertView;
	}
	
	class Holder{
		private TextView name;
		private TextView dengji;
		private TextView address;
		private TextView yeji;
	}
}
