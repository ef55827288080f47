/*
 * Lets the user pick a channel and returns its id to the caller. The activity hosts a list
 * fragment that loads the channel list, shows it through an adapter, and on a tap sets result code
 * 90 with the channel id under the extra cid, then finishes. The adapter shows each parent name
 * only above the first row of its group.
 */
package com.example.dadasubway;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadasubway.beans.ChannelBean;
import com.example.dadasubway.main.ShareBaseActivity;

import java.util.List;

public class ChannelActivity extends ShareBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// After recreation the fragment manager restores the existing fragment, so adding one
		// again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new ChannelListFragment()).commit();
		}
	}


	
	public static class ChannelListFragment extends ListFragment {
		private List<ChannelBean> channels;
		private ListAdapter adapter;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Kept in a field so onListItemClick maps a tapped position to the same list the
			// adapter shows.
			channels = ChannelBean.createChannelList();
			adapter = new ChannelAdapter(getActivity(), channels);
			setListAdapter(adapter);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			String cid = channels.get(position).getCid();
			Intent returnData = new Intent();

			returnData.putExtra("cid", cid);
			// The caller receives code 90 and reads the chosen channel from the cid extra.
			getActivity().setResult(90, returnData);

			getActivity().finish();
		}

	}

	static class ChannelAdapter extends ArrayAdapter<ChannelBean> {
		public ChannelAdapter(Context context, List<ChannelBean> channels) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, channels);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused, so every field set below must be reset for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.fragment_channel_select_channel, parent, false);
			}

			ChannelBean item = getItem(position);

			TextView parentName = (TextView) convertView.findViewById(R.id.textView1);
			TextView name = (TextView) convertView.findViewById(R.id.textView2);
			
			parentName.setText(item.getParentName());
			name.setText(item.getName());
			// The group header is shown only for the first item of each parent
			if(position!=0&&(item.getParentName().equals(getItem(position-1).getParentName()))){
				// Visibility is set in both branches because a recycled row may keep the previous
				// row's state. Items with one parent must be adjacent in the list: for parents A,
				// A, B, rows 0 and 2 show a header and row 1 hides it.
				parentName.setVisibility(View.GONE);
			}else{
				parentName.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}
}
