/*
 * Reuses ProductAdapter's binding and points it at the grid cell layout and its three view ids
 * through the protected constructor.
 */
package com.lee.together.ui.fragment.adapter;

import android.content.Context;

import com.lee.together.R;

/**
 * Backs the product grid: the list's rows in the grid's cells.
 */
public class GridProductAdapter extends ProductAdapter{

	public GridProductAdapter(Context context){
		super(context, R.layout.grid_order_irem, R.id.product_grid_logo, R.id.product_grid_name, R.id.product_grid_price);
	}
}
