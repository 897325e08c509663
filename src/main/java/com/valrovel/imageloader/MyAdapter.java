/*
 * Grid adapter for picking images from one folder: each item is a file name joined to the folder
 * path, and a tap toggles that full path in a selection list kept across rebinds. convert resets
 * each row's icons and tint, then reapplies the selected look if the path is already chosen. An
 * optional TextView shows the running count.
 */
package com.valrovel.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lee.together.R;
import com.valrovel.utils.CommonAdapter;
import com.valrovel.utils.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * 用户选择的文件夹路径
	 */
	private String mDirPath;
	/**
	 * 用户选择的图片
	 */
	private List<String> mSelectedImage = null;
	/**
	 * Optional label that is refreshed on each tap; it stays null unless setCount is called.
	 */
	private TextView count=null;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		mSelectedImage = new LinkedList<>();
		mDirPath= dirPath;
	}
	
	public void setCount(TextView count) {
		this.count = count;
	}

	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		//设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		//设置no_selected
		helper.setImageResource(R.id.id_item_select,	R.drawable.picture_unselected);
		
		//设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		
		// Clears any tint left on these views by an earlier item before the selected state is
		// reapplied below.
		mImageView.setColorFilter(null);
		
		//设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			//选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// Entries are full paths, e.g. dir /a and item b.jpg give /a/b.jpg, so the same
				// file name in another folder is a separate entry.
				if(mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				}else 
				{
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				if (null!=count) {
					count.setText("确定 "+mSelectedImage.size());
				}
			}
		});
		
		
		
		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if(mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		
	}


	public List<String> getmSelectedImage()
	{
		// Returns the live list, so callers see later taps and can change it.
		return mSelectedImage;
	}
}
