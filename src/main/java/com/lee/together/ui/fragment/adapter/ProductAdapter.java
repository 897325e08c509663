/*
 * Binds each ProductBean to a row: its name, its price after a yuan sign, and its logo loaded by
 * the universal image loader. The three view ids are fields so GridProductAdapter can point the
 * same binding at another layout.
 */
package com.lee.together.ui.fragment.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovel.utils.CommonAdapter;
import com.valrovel.utils.ViewHolder;
import com.lee.together.R;
import com.model.result.ProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Backs the product list; the grid uses it with its own cell layout.
 */
public class ProductAdapter extends CommonAdapter<ProductBean>{
	private int logoId, nameId, priceId;

	public ProductAdapter(Context context){
		this(context, R.layout.order_item, R.id.product_icon, R.id.product_name, R.id.product_price);
	}

	protected ProductAdapter(Context context, int layout, int logoId, int nameId, int priceId){
		// Starts with an empty list; rows come in through CommonAdapter.addData.
		super(context, new ArrayList<ProductBean>(), layout);
		this.logoId = logoId;
		this.nameId = nameId;
		this.priceId = priceId;
	}

	@Override
	public void convert(ViewHolder helper, ProductBean bean) {
		((TextView) helper.getView(nameId)).setText(bean.name);
		((TextView) helper.getView(priceId)).setText("￥ "+bean.danjia);
		// The image loader fetches bean.logo itself and sets the ImageView when the image arrives.
		ImageLoader.getInstance().displayImage(bean.logo, (ImageView) helper.getView(logoId));
	}
}
