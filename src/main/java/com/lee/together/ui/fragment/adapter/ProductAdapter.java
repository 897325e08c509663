package com.lee.together.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lee.together.R;
import com.model.result.ProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the product list. Rows are appended with addData and dropped with clear, and each change
 * redraws the view.
 */
public class ProductAdapter extends BaseAdapter{
	private List<ProductBean> datas = null;
	private Context context;
	private int layout, logoId, nameId, priceId;

	public ProductAdapter(Context context){
		this(context, R.layout.order_item, R.id.product_icon, R.id.product_name, R.id.product_price);
	}

	protected ProductAdapter(Context context, int layout, int logoId, int nameId, int priceId){
	    this.context = context;
	    this.layout = layout;
	    this.logoId = logoId;
	    this.nameId = nameId;
	    this.priceId = priceId;
	    datas = new ArrayList<ProductBean>();
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ProductBean getItem(int position) {
		return datas.get(position);
	}
	
	public void addData(List<ProductBean> data){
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
		ProductBean bean = datas.get(position);
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder.logo = (ImageView) convertView.findViewById(logoId);
			holder.name = (TextView) convertView.findViewById(nameId);
			holder.danjia = (TextView) convertView.findViewById(priceId);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.name.setText(bean.name);
		holder.danjia.setText("￥ "+bean.danjia);
		ImageLoader.getInstance().displayImage(bean.logo, holder.logo);
		return convertView;
	}
	
	class Holder{
		private TextView name;
		private ImageView logo;
		private TextView danjia;
	}
}
