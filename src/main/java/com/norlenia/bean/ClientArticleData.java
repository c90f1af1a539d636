/*
 * A plain holder for one news article, read and written field by field by DatabaseHandler, which
 * maps each property to a column of its newsarticles table. Unset int fields stay 0 and unset
 * String fields stay null.
 */
package com.norlenia.bean;

public class ClientArticleData {
	/**
	 * publishedDate and publishDate are separate properties. DatabaseHandler stores publishedDate
	 * in the DATETIME column that orders its queries, and publishDate in a plain text column. Its
	 * two read methods fill publishDate but leave publishedDate null.
	 */
	String publishedDate, siteName, createdDate, category, articleTitle;

	public String getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	/**
	 * DatabaseHandler reads the largest stored articleID as the newest, and deletes by comparing
	 * articleID against a cutoff.
	 */
	int articleID;
	int rssID;
	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public int getRssID() {
		return rssID;
	}

	public void setRssID(int rssID) {
		this.rssID = rssID;
	}

	public int getSiteID() {
		return siteID;
	}

	public void setSiteID(int siteID) {
		this.siteID = siteID;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getArticleLink() {
		return articleLink;
	}

	public void setArticleLink(String articleLink) {
		this.articleLink = articleLink;
	}

	public String getArticledDescShort() {
		return articledDescShort;
	}

	public void setArticledDescShort(String articledDescShort) {
		this.articledDescShort = articledDescShort;
	}

	public String getArticleDescFullHTML() {
		return articleDescFullHTML;
	}

	public void setArticleDescFullHTML(String articleDescFullHTML) {
		this.articleDescFullHTML = articleDescFullHTML;
	}

	public String getArticleDescFullNormal() {
		return articleDescFullNormal;
	}

	public void setArticleDescFullNormal(String articleDescFullNormal) {
		this.articleDescFullNormal = articleDescFullNormal;
	}

	/**
	 * The remaining fields are declared below their accessors; Java allows this, and they behave
	 * like the fields above.
	 */
	String publishDate;
	int siteID;
	String articleLink;
	String articledDescShort;
	String articleDescFullHTML;
	String articleDescFullNormal, imageURL;

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	

}
