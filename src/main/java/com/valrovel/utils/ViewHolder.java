/*
 * Inflates a list row once, stores its holder in the row's tag and caches each child view looked
 * up by id. An adapter's getView calls get first, then getView or the setters, and returns
 * getConvertView.
 */
package com.valrovel.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * One row's views, found once and kept in the row's tag.
 */
public class ViewHolder
{
	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId)
	{
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back when the row is recycled.
		mConvertView.setTag(this);
	}

	/** A recycled row keeps its holder; else a new row is inflated. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId)
	{
		// A recycled row must come from this class with the same layoutId, because layoutId is not
		// checked on recycle. A row whose tag is some other object fails the cast.
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		// A miss, including a cached null, falls back to findViewById. The result is stored in
		// mViews, so each id is searched once per row.
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public void setImageResource(int viewId, int drawableId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
	}

	/** path is a file on the phone */
	public void setImageByUrl(int viewId, String path)
	{
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), (ImageView) getView(viewId));
	}
}
