/*
 * Backs the order ListView with an in-memory list of OrderBean, where addData appends a page and
 * clear empties it, each followed by notifyDataSetChanged. getView reuses row views through a
 * Holder tag and fills each row with the order's name, item count, total, freight, unit price,
 * status text and a logo loaded by ImageLoader.
 */
package com.lee.together.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvetec.Config;
import com.welvetec.StringUtil;
import com.lee.together.R;
import com.model.result.OrderBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter{
	/**
	 * Created in the constructor; getItem and getView index it directly, so positions must lie
	 * between 0 and size - 1.
	 */
	private List<OrderBean> datas = null;
	private Context context;

	public OrderListAdapter(Context context){
	    this.context = context;
	    datas = new ArrayList<OrderBean>();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public OrderBean getItem(int position) {
		return datas.get(position);
	}
	
	public void addData(List<OrderBean> data){
		datas.addAll(data);
		notifyDataSetChanged();
	}
	public void clear(){
		datas.clear();
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id changes after clear or addData.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		OrderBean bean = datas.get(position);
		// New rows are inflated once and their views cached in the Holder tag; recycled rows reuse
		// that tag, so every field is set below to overwrite the previous order's values.
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			holder.name = (TextView) convertView.findViewById(R.id.order_name);
			holder.logo = (ImageView) convertView.findViewById(R.id.order_logo);
			holder.danjia = (TextView) convertView.findViewById(R.id.order_danjia);
			holder.zongjia = (TextView) convertView.findViewById(R.id.order_zongjia);
			holder.yufei = (TextView) convertView.findViewById(R.id.order_yunfei);
			holder.geshu = (TextView) convertView.findViewById(R.id.order_geshu);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.name.setText(bean.name);
		holder.geshu.setText("共"+bean.geshu+"件商品 合计:￥");
		holder.zongjia.setText(String.valueOf(bean.zongjia));
		// Freight shows 0 when yufei is null or empty.
		String yf = "0";
		if(!StringUtil.isEmptyOrNull(bean.yufei)){
			yf = bean.yufei;
		}
		holder.yufei.setText(" (含运费￥"+yf+")元");
		holder.danjia.setText("￥ "+bean.danjia);
		// process indexes Config.status directly, so it must be a valid index into that array.
		holder.order_status.setText(Config.status[bean.process]);
		ImageLoader.getInstance().displayImage(bean.logo, holder.logo);
		return convertView;
	}
	
	class Holder{
		private TextView name;
		private ImageView logo;
		private TextView danjia;
		private TextView zongjia;
		private TextView yufei;
		private TextView geshu;
		private TextView order_status;
	}
}
