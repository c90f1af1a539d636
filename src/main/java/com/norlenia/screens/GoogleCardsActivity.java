/*
 * Shows stored articles as animated cards, with a sliding side menu that filters them by category.
 * onCreate registers the repeating sync alarm, sets up the global ImageLoader and starts a
 * GetAllArticles load. That load runs in the background: when connected it pulls newer articles
 * into the database, then reloads the current category into the shared data list. On the UI
 * thread, createUI then rebuilds the adapter from that list. Adapter items are plain positions,
 * and getView reads the article at each position from the list given to setDataList, so the
 * positions and that list must stay the same length.
 */
package com.norlenia.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlenia.bean.ClientArticleData;
import com.norlenia.database.DatabaseHandler;
import com.norlenia.robotofontmanager.RobotoTypefaceManager;
import com.norlenia.webservice.CallWebservices;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GoogleCardsActivity extends SherlockActivity implements OnDismissCallback{

	/**
	 * The same id adds the item, finds it again for the progress view and picks it out in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_REFRESH = 1;
	
    Context cont;
	/**
	 * Replaced, not edited, by the background load and by a category click. The card click
	 * listener indexes it by list position, so it has to match the list the adapter was built
	 * from.
	 */
	ArrayList<ClientArticleData> data = new ArrayList<ClientArticleData>();
	/**
	 * Null until the first load reaches createUI, which builds a new adapter on each load.
	 */
	private GoogleCardsAdapter mGoogleCardsAdapter;
	SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	ImageLoader img_loader;
	/**
	 * Set only by refreshData, so onPostExecute swaps the spinner back only for loads that started
	 * one.
	 */
	boolean isActionRefreshPressed = false;
	private SlidingMenu slidingMenu;
	/**
	 * Starts at "All". A category click changes it, and every later load reads this category, so a
	 * refresh keeps the chosen filter.
	 */
	String currentCategory = "All";
	ListView listView;
	TextView connectionIndicator;
	/**
	 * Null until the options menu is built. runRefresh and stopRefresh do nothing while it is
	 * null.
	 */
	protected MenuItem refreshItem = null;
	/** The latest load, cancelled with its dialog in onDestroy. */
	GetAllArticles loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_googlecards);
		setTitle(currentCategory);
		cont = this;
		// Runs on every onCreate, including after rotation. Both AANAlarmManager methods build the
		// same PendingIntent, so AlarmManager replaces the earlier repeating alarm instead of
		// adding a second one.
		new AANAlarmManager(cont).startAlarm();
		// Images are cached in memory and on disc. The loading animation shows while an image is
		// fetched, and the launcher icon shows if loading fails.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
	     .cacheInMemory(true)  
	    .cacheOnDisc(true)  
	    .showImageOnLoading(R.anim.animation_loding)  
	    .showImageOnFail(R.drawable.ic_launcher)  
	    .build(); 
		
		 //Create global configuration and initialize ImageLoader with this configuration  
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	     .defaultDisplayImageOptions(defaultOptions)  
	     .build(); 
	 // The singleton is set up here once with these options. The card adapter and MainActivity
	 // both call ImageLoader.getInstance().displayImage and depend on this setup.
	 ImageLoader.getInstance().init(config);

		getSupportActionBar().setIcon(R.drawable.ic_drawer);
		listView = (ListView) findViewById(R.id.activity_googlecards_listview);
		connectionIndicator = (TextView)findViewById(R.id.connectivity_indicator);
		// Shows the offline banner before any load starts. createUI checks again once a load
		// finishes.
		if(NetworkUtil.getConnectivityStatus(cont) == NetworkUtil.TYPE_NOT_CONNECTED){
		connectionIndicator.setVisibility(TextView.VISIBLE);
		}else{
			if(connectionIndicator.getVisibility()==TextView.VISIBLE){
				connectionIndicator.setVisibility(TextView.GONE);
			}
			
		}
		// The constructor shows the loading dialog and records the task in loadTask. The cards
		// appear only after its onPostExecute.
		new GetAllArticles(this).execute();
		 slidingMenu = new SlidingMenu(this);
	        slidingMenu.setMode(SlidingMenu.LEFT);
	        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
	        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	        slidingMenu.setFadeDegree(0.35f);
	        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	        slidingMenu.setMenu(R.layout.slidingmenu);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        
	        ListView lv = (ListView) findViewById(R.id.menulistView1);
	        // Each string is the label shown, the category key passed to getArticlesFromDB and the
	        // screen title.
	        final String[] items = new String[] { "All", "Political", "Cinema", "Sports"};
	         
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_list_item_1, android.R.id.text1, items);
	        lv.setAdapter(adapter);
	        
	     // ListView Item Click Listener
	        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
	 
	              @Override
	              public void onItemClick(AdapterView<?> parent, View view,
	                 int position, long id) {
	              	 
	                try{
	            		  
	            		  // Positions 0 to n-1 for the old list are removed before the list is
	            		  // replaced, so old and new items do not mix.
	            		  mGoogleCardsAdapter.removeAll(getItems(data));
	            		  DatabaseHandler dbh = new DatabaseHandler(cont);
	                      // Reads the chosen category from the database on the UI thread. No
	                      // network call is made here.
	                      data = dbh.getArticlesFromDB(items[position]);
	                      System.out.println("@@@@@@########@@@@@@@"+data.size());
					mGoogleCardsAdapter.addAll(getItems(data));
					// Must point at the new list before the wrapper redraws, because getView reads
					// articles by the positions just added.
					mGoogleCardsAdapter.setDataList(data);
					// The wrapper is told, not the inner adapter, because the wrapper is the
					// adapter the ListView holds.
					swingBottomInAnimationAdapter.notifyDataSetChanged();
					// Closes the open menu with animation.
					slidingMenu.toggle(true);
					setTitle(items[position]);
					// Stored so that later refreshes load this category.
					currentCategory = items[position];
					
	        	  }catch(Exception e){
	        		  e.getMessage();
	        	  }
	              }
	         };
	         
	        lv.setOnItemClickListener(listener);
               
		
	}
	
	@Override
	protected void onDestroy() {
		// On rotation a load still running would rebuild this destroyed screen and dismiss a
		// detached dialog; the new activity starts its own load.
		loadTask.cancel(false);
		loadTask.mDialog.dismiss();
		super.onDestroy();
	}
	
	 /**
	  * Called from onCreateOptionsMenu, so refreshItem is known only once the menu exists.
	  */
	 protected void setRefreshItem(MenuItem item) {
		refreshItem = item;
	}

	/**
	 * Setting the action view to null brings back the item's refresh icon.
	 */
	protected void stopRefresh() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}
	
	/**
	 * Replaces the icon with an indeterminate progress layout until stopRefresh runs.
	 */
	protected void runRefresh() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.indeterminate_progress_action);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // The refresh item is always shown in the action bar and is never moved to the overflow
		 // menu.
		 menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, "Refresh data")
         .setIcon(R.drawable.ic_action_refresh)
         .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		 setRefreshItem(menu.findItem(MENU_REFRESH));
		return super.onCreateOptionsMenu(menu);
	} 
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) { 
        
        // The home icon is ic_drawer with up enabled, so a tap on it opens or closes the side
        // menu.
        case android.R.id.home:
            slidingMenu.toggle(true);
            break;
        case MENU_REFRESH:
			refreshData();
        	break;
        default:
            return super.onOptionsItemSelected(item);
        }
        // True marks both handled cases as consumed. Unknown items go to the superclass instead.
        return true;
    }

	/**
	 * Shows the spinner first and sets the flag, so onPostExecute knows to stop the spinner. The
	 * new task replaces loadTask and shows its own dialog. cont is this activity, which the task's
	 * constructor casts to Activity.
	 */
	private void refreshData() {
		runRefresh();
		isActionRefreshPressed = true;
		new GetAllArticles(cont).execute();
		
	}
	
	/**
	 * Builds a fresh adapter chain for each load. The list is set before addAll, so getView can
	 * read any position as soon as it appears. setAbsListView is called before setAdapter so the
	 * wrapper knows its list, and the first card starts its slide-in after 300 ms.
	 */
	private void createUI(){
		mGoogleCardsAdapter = new GoogleCardsAdapter(this);
		
		mGoogleCardsAdapter.setDataList(data);
	    swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mGoogleCardsAdapter);
		swingBottomInAnimationAdapter.setInitialDelayMillis(300);
		
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		mGoogleCardsAdapter.addAll(getItems(data));
		
		// The connection may have changed while the load ran, so the banner is set again here.
		if(NetworkUtil.getConnectivityStatus(cont) == NetworkUtil.TYPE_NOT_CONNECTED){
			connectionIndicator.setVisibility(TextView.VISIBLE);
			}else{
				if(connectionIndicator.getVisibility()==TextView.VISIBLE){
					connectionIndicator.setVisibility(TextView.GONE);
				}
				
			}

		
		// ListView Item Click Listener
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
 
              @Override
              public void onItemClick(AdapterView<?> parent, View view,
                 int position, long id) {
              	 
                try{
            		  Intent in = new Intent(getApplicationContext(),MainActivity.class);
            		  // The ListView position is used directly as an index into data. MainActivity
            		  // reads this extra with getInt under the same key, "articleid".
            		  in.putExtra("articleid", data.get(position).getArticleID());
            		  startActivity(in);
        	  }catch(Exception e){
        		  e.getMessage();
        	  }
              }
         };
         
        listView.setOnItemClickListener(listener);
		
	}

	/**
	 * One load: a background fetch and database read, then a UI rebuild in onPostExecute. The
	 * constructor runs on the caller's thread and shows the dialog there.
	 */
	private class GetAllArticles extends AsyncTask<Void, Void, Void>{
		Activity activ;
		ProgressDialog mDialog;
		/**
		 * The Context passed in must be an Activity, because of the cast, and the dialog is shown
		 * in it.
		 */
		GetAllArticles(Context act){
			this.activ =(Activity)act;
			mDialog = ProgressDialog.show(act, "", "Loading", true);
			loadTask = this;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<ClientArticleData> webData = new ArrayList<ClientArticleData>();
			DatabaseHandler dbh = new DatabaseHandler(cont);
			// When offline, this skips the network and only reads the current category from the
			// database.
			if(NetworkUtil.getConnectivityStatus(cont) != NetworkUtil.TYPE_NOT_CONNECTED){
			// The highest stored id is sent so that the server returns only newer articles. The
			// three string arguments are passed empty.
			int val = dbh.getlastArticleID();
			CallWebservices cws = new CallWebservices();
			webData = cws.getLatestNews(val,"","","");
			System.out.println("@@@@@@@@@!!!!!!!!!Article count from net:"+webData.size());
		
			for(int i = 0;i<webData.size();i++){
			dbh.insertArticleData(webData.get(i));
			}
			
			// Read only after all inserts finish, so the new rows are part of the list that
			// createUI shows.
			data = dbh.getArticlesFromDB(currentCategory);
			
			// Cleanup is started as a separate task, and only on the connected path.
			new CleanUpArticles().execute();
			
			}else{
			// Offline, the screen shows whatever the database already holds.
			data = dbh.getArticlesFromDB(currentCategory);
			
			}
			
			return null;
		}

		@Override
		protected  void onPostExecute(Void done) {
			// Only refresh loads called runRefresh, so only they clear the spinner and the flag.
			if(isActionRefreshPressed){
				stopRefresh();
				isActionRefreshPressed=false;
				
			}
			// The adapter is rebuilt before the dialog is dismissed, so the cards are in place
			// when the dialog goes away.
			createUI();
			
		   mDialog.dismiss();
			
			return;
		}

	}

	
	/**
	 * Each item is an Integer position. The card content comes from finalData at that position, so
	 * the adapter holds positions, not articles.
	 */
	private class GoogleCardsAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<Integer> {

        private Context mContext;
        Activity act;
        ArrayList<ClientArticleData> finalData;

        public GoogleCardsAdapter(Context context) {
            mContext = context;
            act = (Activity) mContext;
        }
        
        /**
         * Keeps the list given, so later changes to that same list show on the next redraw.
         */
        public void setDataList(ArrayList<ClientArticleData> data){
        	finalData = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            View view = convertView;
            ViewHolder viewHolder;
            // Inflation, view lookups and typeface setup happen only for a new view. A recycled
            // view gets its holder back from the tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_googlecards_card_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.activity_googlecards_card_textview);
                viewHolder.textViewDesc = (TextView) view.findViewById(R.id.activity_googlecards_card_textview_desc);
                viewHolder.textViewDate = (TextView)view.findViewById(R.id.TextViewDate);
                view.setTag(viewHolder);
                Typeface robotoTypeface = RobotoTypefaceManager.obtainTypeface(mContext, 21);
        		viewHolder.textView.setTypeface(robotoTypeface);
                robotoTypeface = RobotoTypefaceManager.obtainTypeface(mContext, 20);
        		viewHolder.textViewDesc.setTypeface(robotoTypeface);
        		robotoTypeface = RobotoTypefaceManager.obtainTypeface(mContext, 18);
        		viewHolder.textViewDate.setTypeface(robotoTypeface);
        		
        		viewHolder.imageView =(ImageView)view.findViewById(R.id.activity_googlecards_card_imageview);
        		        		
			} else {
                viewHolder = (ViewHolder) view.getTag();
			}
            

			// Text is set on every bind, because a recycled view still shows the previous card's
			// text.
			viewHolder.textView.setText(finalData.get(position).getArticleTitle());
			viewHolder.textViewDesc.setText(finalData.get(position).getArticledDescShort());
			viewHolder.textViewDate.setText(finalData.get(position).getPublishDate());
			setImageView(viewHolder,position);
            return view;
        }

		     
		private void setImageView(ViewHolder vh,int position) {
			// Loads the image asynchronously with the options set in onCreate, so recycled image
			// views are filled from the cache when possible.
			ImageLoader.getInstance().displayImage(finalData.get(position).getImageURL(),vh.imageView);
			
		}

        private class ViewHolder {
            TextView textView;
            TextView textViewDesc;
            TextView textViewDate;
            ImageView imageView;
            
        }
    }

	
	
	 /**
	  * Gives the positions 0 to size-1: three articles give [0, 1, 2], and an empty list gives an
	  * empty list.
	  */
	 private ArrayList<Integer> getItems(ArrayList<ClientArticleData> data) {
	        ArrayList<Integer> items = new ArrayList<Integer>();
	        for (int i = 0; i < data.size(); i++) {
	            items.add(i);
	        }
	        return items;
	    }

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		for (int position : reverseSortedPositions) {
           
        }
		
	}
	
	/**
	 * Pruning step, started by GetAllArticles after a connected load. It matches the one in
	 * DownloadService.
	 */
	private class CleanUpArticles extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Connectivity is checked again, because the task runs after the load that started it.
			if(NetworkUtil.getConnectivityStatus(cont) != NetworkUtil.TYPE_NOT_CONNECTED){
				
				DatabaseHandler dbh = new DatabaseHandler(cont);
				CallWebservices cws = new CallWebservices();
				int id = cws.getLastArticleID();
				// Deletion happens only for a positive server id and only when
				// deleteArticlesCount(id) returns true.
				if(id>0){
				if(dbh.deleteArticlesCount(id)){
				dbh.deleteArticles(id); 
				}
				}
				
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void done) {
			return;
		}

	
		
	}
}
