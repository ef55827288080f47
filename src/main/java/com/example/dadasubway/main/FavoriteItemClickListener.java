/*
 * Opens WebPlayActivity for the favourite at the tapped position, passing the adapter's item under
 * the "videoInfo" extra.
 */
package com.example.dadasubway.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Plays a tapped favourite from its address in WebPlayActivity.
 */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	private final FavorateActivity.FavoriteFragment fragment;

	FavoriteItemClickListener(FavorateActivity.FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), WebPlayActivity.class);
		intent.putExtra("videoInfo", fragment.adapter.getItem(position));
		// Started from the fragment, so a result would come back to the fragment rather than to
		// the activity.
		fragment.startActivity(intent);
	}
}
