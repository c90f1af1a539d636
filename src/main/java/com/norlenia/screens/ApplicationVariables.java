/*
 * Holds one static ClientArticleData reference that any class in the process can read or replace.
 */
package com.norlenia.screens;

import com.norlenia.bean.ClientArticleData;

public class ApplicationVariables {
	
	public static ClientArticleData newsArticle;
	
}
