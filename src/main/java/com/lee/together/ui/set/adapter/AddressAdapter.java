/*
 * Binds each AddressBean to an address_manager_item row, putting the contact name, phone and
 * address text into three TextViews.
 */
package com.lee.together.ui.set.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valrovel.utils.CommonAdapter;
import com.valrovel.utils.ViewHolder;
import com.lee.together.R;
import com.model.result.AddressBean;

import java.util.ArrayList;

/**
 * Backs the address list.
 */
public class AddressAdapter extends CommonAdapter<AddressBean>{

	public AddressAdapter(Context context){
		// The list starts empty; CommonAdapter's addData and clear change it and redraw the list.
		super(context, new ArrayList<AddressBean>(), R.layout.address_manager_item);
	}

	@Override
	public void convert(ViewHolder helper, AddressBean bean) {
		((TextView) helper.getView(R.id.address_contact)).setText(bean.name);
		((TextView) helper.getView(R.id.address_tel)).setText(bean.tel);
		((TextView) helper.getView(R.id.address_desc)).setText(bean.adrs);
	}
}
