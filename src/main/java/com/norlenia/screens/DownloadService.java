/*
 * Runs as the background sync that AANAlarmManager schedules, on IntentService's worker thread. It
 * fetches the articles newer than the highest stored id and inserts each one. It then asks the
 * server for a last article id and deletes through DatabaseHandler only when that id is positive
 * and deleteArticlesCount(id) returns true.
 */
package com.norlenia.screens;

import android.app.IntentService;
import android.content.Intent;

import com.norlenia.bean.ClientArticleData;
import com.norlenia.database.DatabaseHandler;
import com.norlenia.webservice.CallWebservices;

import java.util.ArrayList;

public class DownloadService extends IntentService{
	
	public DownloadService() {
		super("DownloadService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
			ArrayList<ClientArticleData> webData;
			DatabaseHandler dbh = new DatabaseHandler(getApplicationContext());
			int val = dbh.getlastArticleID();
			CallWebservices cws = new CallWebservices();
			webData = cws.getLatestNews(val,"","","");
			publishResults(webData,dbh);
			int id = cws.getLastArticleID();
			if(id>0){
			if(dbh.deleteArticlesCount(id)){
			dbh.deleteArticles(id);
			}
			}
	}
	
	private void publishResults(ArrayList<ClientArticleData> webData,DatabaseHandler dbh) {
	for(int i = 0;i<webData.size();i++){
		dbh.insertArticleData(webData.get(i));
		}
	}

}
