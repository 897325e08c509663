/*
 * A fragment with one view and no state of its own.
 */
package com.lee.together.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lee.together.R;

/**
 * The chat tab; it only shows nav_chat_fragment.
 */
public class ChatFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with the activity's inflater and no parent; container and savedInstanceState
		// are not used.
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.nav_chat_fragment, null);
	}
}
