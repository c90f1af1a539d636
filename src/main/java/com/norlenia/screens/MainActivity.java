/*
 * Shows one article, picked by the "articleid" extra. GetArticleData reads the article from the
 * database, and fetches it from the web when its text fields are missing or empty. createUI then
 * fills the title, flowing text, image, footer and zoom buttons. The menu is rebuilt afterwards so
 * the share action carries the article link.
 */
package com.norlenia.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.norlenia.bean.ClientArticleData;
import com.norlenia.database.DatabaseHandler;
import com.norlenia.webservice.CallWebservices;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pagesuite.flowtext.FlowTextView;

public class MainActivity extends SherlockActivity {
	
	TextView title,readMoreTextView,footerTextView;
	Button readMoreButton;
	FlowTextView tv;
	ImageView newsImage;
	/**
	 * Stays 0 when the intent has no extras. getInt also gives 0 when the key is absent.
	 */
	int articleID;
	/**
	 * Set in the background task, then read by createUI and the share intent on the UI thread.
	 */
	ClientArticleData dataFinal;
	/**
	 * Holds the article link. It serves the read-more anchor, the browser button and nothing else,
	 * and it stays empty until createUI runs.
	 */
	String shareText = "";
	/**
	 * Starting size 40, changed in steps of 3. Sizes stay within 10 to 61: the last step up goes
	 * from 58 to 61, and the last step down from 13 to 10.
	 */
	int textSize = 40;
	ZoomControls zc ;
	private ShareActionProvider mShareActionProvider;
	/** The article's load, cancelled with its dialog in onDestroy. */
	GetArticleData loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
		   articleID= extras.getInt("articleid");
		   
		}
		title = (TextView)findViewById(R.id.textViewTitle);
		tv = (FlowTextView)findViewById(R.id.tv);
		newsImage =(ImageView)findViewById(R.id.flowviewImage);
		footerTextView = (TextView)findViewById(R.id.footertextView);
		readMoreButton = (Button)findViewById(R.id.readmoretextView);
		zc = (ZoomControls) findViewById(R.id.zoomControls1);
		
		new GetArticleData(this).execute();
	
		
	}
	
	@Override
	protected void onDestroy() {
		// On rotation a load still running would fill this destroyed screen and dismiss a
		// detached dialog; the new activity loads the article again.
		loadTask.cancel(false);
		loadTask.mDialog.dismiss();
		super.onDestroy();
	}
	
	private void createUI(){
		// With no article, nothing is filled and no zoom listeners are attached.
		if(dataFinal != null){
			title.setText(dataFinal.getArticleTitle());
			String htmlText = dataFinal.getArticleDescFullHTML();
			String shortDesc = dataFinal.getArticledDescShort();
			String normalText = dataFinal.getArticleDescFullNormal();
			String imageURL = dataFinal.getImageURL();
			shareText = dataFinal.getArticleLink();
			// With full HTML, the pieces split on the marker are joined with nothing between them
			// ("a@@@###b" becomes "ab") and the read-more button is hidden. Without it, the short
			// description is shown with a "Read more..." link to the article link.
			if(htmlText != null){
				String finalhtmlTextArr[]=htmlText.split("@@@###");
				String finalhtmlTextStr = "";
				for(int i=0;i<finalhtmlTextArr.length;i++){
					finalhtmlTextStr +=finalhtmlTextArr[i];
				}
				Spanned span = Html.fromHtml("<html>" + finalhtmlTextStr + " </html>");
				tv.setText(span);
				tv.invalidate();
				readMoreButton.setVisibility(Button.GONE);
				 ImageLoader.getInstance().displayImage(imageURL, newsImage);
			}else{
				 ImageLoader.getInstance().displayImage(imageURL, newsImage);
				 String finalText = shortDesc+"<a href=\""+shareText+"\"> Read more...</a>";
				 Spanned span = Html.fromHtml("<html>" + finalText + " </html>");
				tv.setText(span);
				tv.invalidate();
				}
			
			
			// Applies the current zoom size, 40 on first display.
			tv.setTextSize(textSize);
			readMoreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openURLinBrowser();
				}
			});
			footerTextView.setText("Powered by : "+dataFinal.getSiteName());
			// Zoom listeners are attached only once an article is loaded, so the text size cannot
			// change before that.
			zc.setOnZoomInClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					increase();
				}
			});
			zc.setOnZoomOutClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					decrease();
				}
			});
		}
	}
	
	/**
	 * Opens the article link in whichever app handles ACTION_VIEW. The link is empty if createUI
	 * has not filled it.
	 */
	private void openURLinBrowser() {
		        Uri uri = Uri.parse(shareText);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
		
	}
	
	/**
	 * The bound is checked before the step, so one step can pass 60 (58 becomes 61).
	 */
	public void increase(){
	      if(textSize<60){
		textSize = textSize+3;
	      tv.setTextSize(textSize);
	}
	    
	}
		
	public void decrease(){
	      if(textSize>10){
		textSize = textSize-3;
		tv.setTextSize(textSize);
	      }
	}

	/**
	 * Same pattern as the card list's loader: the constructor shows the dialog and registers the
	 * task for onDestroy.
	 */
	private class GetArticleData extends AsyncTask<Void, Void, Void>{
		Activity activ;
		ProgressDialog mDialog;
		GetArticleData(Context act){
			this.activ =(Activity)act;
			mDialog = ProgressDialog.show(act, "", "Loading", true);
			loadTask = this;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			DatabaseHandler dbh = new DatabaseHandler(getApplicationContext());
			dataFinal = dbh.getArticleData(articleID);
			// A web fetch happens when the full HTML is null or empty, when the plain full text is
			// null, or when the short description is empty. getArticleDataFromURL receives the
			// stored record and returns the record that is then shown.
			if(dataFinal.getArticleDescFullHTML()==null ||
					dataFinal.getArticleDescFullNormal() ==null|| dataFinal.getArticleDescFullHTML().equalsIgnoreCase("")
					|| dataFinal.getArticledDescShort().equalsIgnoreCase("")){
				CallWebservices csw = new CallWebservices();
				dataFinal =	csw.getArticleDataFromURL(dataFinal);
			}
			
			return null;
		}

		@Override
		protected  void onPostExecute(Void done) {
			createUI();
			// Rebuilds the menu so that the share provider gets the loaded article's link.
			supportInvalidateOptionsMenu();
			mDialog.dismiss();		
			return;
		}

	}
	
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {
             // Inflate the menu; this adds items to the action bar if it is present.
             getSupportMenuInflater().inflate(R.menu.items, menu); 
             // Kept so that each menu rebuild can set a new share intent.
             mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
             // The menu can be built before loading finishes, with an empty shared text; it is
             // built again once the article has loaded.
             Intent sIntent = getDefaultShareIntent();
             if (sIntent!=null){
                  mShareActionProvider.setShareIntent(sIntent);
             }
             return super.onCreateOptionsMenu(menu);
     }
     /**
      * Plain-text send intent holding the article link, or an empty string while dataFinal is
      * null. A new intent is returned in every case.
      */
     private Intent getDefaultShareIntent() {
             Intent i = new Intent(Intent.ACTION_SEND);
             i.setType("text/plain"); 
             String txt ="";
             if(dataFinal != null) 
     			txt = dataFinal.getArticleLink();
     		 		 
             i.putExtra(Intent.EXTRA_TEXT,txt);
             return i;
     }

}
