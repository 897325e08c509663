/*
 * An adapter over untyped rows in wallet_list_item; its convert fills nothing, so each row shows
 * the layout as inflated. The rows start from an empty list.
 */
package com.lee.together.ui.mine.adapter;

import android.content.Context;

import com.valrovel.utils.CommonAdapter;
import com.valrovel.utils.ViewHolder;
import com.lee.together.R;

import java.util.ArrayList;

/**
 * Backs the wallet list. The wallet screen only clears it; nothing adds rows yet.
 */
public class WalletAdapter extends CommonAdapter<Object>{

	public WalletAdapter(Context context){
		super(context, new ArrayList<Object>(), R.layout.wallet_list_item);
	}

	@Override
	public void convert(ViewHolder helper, Object item) {
	}
}
