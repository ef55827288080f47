/*
 * Screen listing saved videos. The activity hosts a ListFragment that, once its activity exists,
 * loads LocalVideoInfo records from VideoStore and binds them through FavoriteAdapter. Each row
 * shows a thumbnail loaded by Universal Image Loader, the play duration and the first title. Row
 * clicks go to FavoriteItemClickListener.
 */
package com.example.dadasubway.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadasubway.R;
import com.example.dadasubway.VideoStore;
import com.example.dadasubway.beans.LocalVideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavorateActivity extends ShareBaseActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorate);

        // On recreation the FragmentManager restores the existing fragment, so adding another here
        // would stack a duplicate list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FavoriteFragment())
                    .commit();
        }
        
        // Shows the up arrow without the app icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
    
    public static class FavoriteFragment extends ListFragment {
    	
    	private List<LocalVideoInfo> videos;

        public FavoriteFragment() {
        }
        
        FavoriteAdapter adapter;
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {        	
        	super.onActivityCreated(savedInstanceState);
        	
        	// Reloaded every time the activity is created, so the list reflects whatever
        	// VideoStore holds at that moment.
        	videos = VideoStore.loadLocalVideoInfos();
        	adapter = new FavoriteAdapter(getActivity(), videos);
        	
			setListAdapter(adapter);
			// Done here rather than in the constructor because getListView needs the fragment's
			// view to exist.
			getListView().setOnItemClickListener(new FavoriteItemClickListener(this));
        }
        
    }
    
	static class FavoriteAdapter extends ArrayAdapter<LocalVideoInfo> {

		private DisplayImageOptions imageOptions;

		public FavoriteAdapter(Context context, List<LocalVideoInfo> res) {
			// The layout id 0 is never used, because getView inflates item_like itself.
			super(context, 0, res);

			// Uses the same default image while loading, for a missing URI and on failure, and
			// caches results in memory and on disk.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_img)
					.showImageForEmptyUri(R.drawable.default_img)
					.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// Reuses recycled rows and inflates item_like only when no view is offered.
			if (itemView == null) {
				LayoutInflater vi = LayoutInflater.from(getContext());
				itemView = vi.inflate(R.layout.item_like, parent, false);
			}

			LocalVideoInfo lvi = getItem(position);

			ImageView img = (ImageView) itemView.findViewById(R.id.like_img);
			TextView time = (TextView) itemView.findViewById(R.id.like_time);
			TextView title = (TextView) itemView.findViewById(R.id.like_title);

			// Loads the thumbnail asynchronously into the row's image view; a recycled row is
			// simply given the new URI.
			ImageLoader.getInstance().displayImage(lvi.getBimg(), img, imageOptions);
			time.setText(lvi.getPlayDuringTime());
			title.setText(lvi.getTitle1());
			return itemView;
		}
	}
    
}
