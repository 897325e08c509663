/*
 * Binds each YejiBean to a search_item row with a name, a level, a city and a sales amount after a
 * yuan sign. StringUtil formats the level and the city.
 */
package com.lee.together.ui.fragment.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valrovel.utils.CommonAdapter;
import com.valrovel.utils.ViewHolder;
import com.welvetec.StringUtil;
import com.lee.together.R;
import com.model.result.YejiBean;

import java.util.ArrayList;

/**
 * Backs the team sales list.
 */
public class SearchAdapter extends CommonAdapter<YejiBean>{

	public SearchAdapter(Context context){
		// Starts empty, and the list fills through addData.
		super(context, new ArrayList<YejiBean>(), R.layout.search_item);
	}

	/**
	 * dengji and city go through formatStr before display, while yeji is joined into the text as
	 * it stands.
	 */
	@Override
	public void convert(ViewHolder helper, YejiBean bean) {
		// The name falls back to loginname, as on the member screen.
		((TextView) helper.getView(R.id.yj_name)).setText(StringUtil.isEmptyOrNull(bean.name) ? bean.loginname : bean.name);
		((TextView) helper.getView(R.id.yeji_item_dengji)).setText("等级："+StringUtil.formatStr(bean.dengji));
		((TextView) helper.getView(R.id.yeji_address)).setText(StringUtil.formatStr(bean.city));
		((TextView) helper.getView(R.id.price)).setText("业绩：￥"+bean.yeji);
	}
}
