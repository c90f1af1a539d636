/*
 * Calls a SOAP 1.1 news service over HTTP through ksoap2 and turns its replies into
 * ClientArticleData objects. Each instance method builds its own request, envelope and transport
 * against one endpoint and sends with one fixed SOAP action. getLatestNews sends four filter
 * values and hands the reply body to RetrieveFromSoap, which copies each child object field by
 * field. getArticleDataFromURL fills in the full text and image of an article already in hand, and
 * getLastArticleID returns a single number. The instance methods print failures and fall back to
 * an empty list, -1 or the unchanged argument instead of throwing.
 */
package com.norlenia.webservice;

import com.norlenia.bean.ClientArticleData;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallWebservices {

	/**
	 * Read once when the class loads, so setting the news.url property later does not change the
	 * endpoint.
	 */
	private static final String URL = System.getProperty("news.url", "http://webservice.example/AANWebApp/services/NewsService?wsdl");
	private static final String NAMESPACE = "http://services.norlenia.com/";
	private static final String METHOD_NAME = "getLatestArticles";
	private static final String SOAP_ACTION = "http://services.norlenia.com/";


	public CallWebservices() {

	}	
	public ArrayList<ClientArticleData> getLatestNews(int lastarticleID, String pubDate, 
							String createdDate, String category ) {

		ArrayList<ClientArticleData> latestArticles = new ArrayList<ClientArticleData>();
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			
			PropertyInfo pi = new PropertyInfo();
			pi.setName("lastarticleID");
			// Every value is sent as a string; a null String argument becomes the text "null"
			// through concatenation.
			pi.setValue("" + lastarticleID);
			pi.setType(String.class);
			request.addProperty(pi);

			pi = new PropertyInfo();
			pi.setName("pubDate");
			pi.setValue("" + pubDate);
			pi.setType(String.class);
			request.addProperty(pi);
			
			pi = new PropertyInfo();
			pi.setName("createdDate");
			pi.setValue("" + createdDate);
			pi.setType(String.class);
			request.addProperty(pi);
			
			pi = new PropertyInfo();
			pi.setName("category");
			pi.setValue("" + category);
			pi.setType(String.class);
			request.addProperty(pi);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);
			envelope.addMapping(NAMESPACE, "ClientArticleData", ClientArticleData.class);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION , envelope);
			SoapObject response = (SoapObject)envelope.bodyIn;
			// If the body is not a SoapObject, or is null, the cast or RetrieveFromSoap throws,
			// the catch prints it and the empty list from above is returned.
			latestArticles = RetrieveFromSoap(response);
			System.out.println("len::::"+ latestArticles.size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return latestArticles;
	}
	
	public static ArrayList<ClientArticleData> RetrieveFromSoap(SoapObject soap){

		// The array has one slot per child. A child that fails to parse leaves its slot null, and
		// that null is still copied into the result: with three children and a non-numeric
		// articleID in the second, the list is [first, null, third].
		ClientArticleData[] articles = new ClientArticleData[soap.getPropertyCount()];
		for (int i = 0; i < articles.length; i++) {
			try {
				SoapObject pii = (SoapObject)soap.getProperty(i);
				ClientArticleData cad = new ClientArticleData();
				// These first six fields are read without null checks, so a failure on any of them
				// drops the whole article.
				cad.setArticleID(Integer.parseInt(pii.getProperty("articleID").toString()));
				cad.setSiteID(Integer.parseInt(pii.getProperty("siteID").toString()));
				cad.setRssID(Integer.parseInt(pii.getProperty("rssID").toString()));
				cad.setArticleLink(pii.getProperty("articleLink").toString());

				cad.setPublishDate(pii.getProperty("publishDate").toString());

				cad.setArticledDescShort(pii.getProperty("articledDescShort").toString());

				// The remaining fields are optional and are set only when the property value is
				// non-null.
				Object prop = pii.getProperty("articleDescFullHTML"); 
				if (prop != null) {
					cad.setArticleDescFullHTML(prop.toString());
				}

				prop = pii.getProperty("articleDescFullNormal"); 
				if (prop != null) {
					cad.setArticleDescFullNormal(prop.toString());
				}
				
				prop = pii.getProperty("imageURL"); 
				if (prop != null) {
					cad.setImageURL(prop.toString());
				}
				
				prop = pii.getProperty("createdDate"); 
				if (prop != null) {
					cad.setCreatedDate(prop.toString());
				}
				prop = pii.getProperty("articleTitle"); 
				if (prop != null) {
					cad.setArticleTitle(prop.toString());
				}
				
				prop = pii.getProperty("category"); 
				if (prop != null) {
					cad.setCategory(prop.toString());
				}
				
				prop = pii.getProperty("siteName"); 
				if (prop != null) {
					cad.setSiteName(prop.toString());
				}
				// Lower-case "publisheddate" is read separately from "publishDate" above and
				// stored in its own field.
				prop = pii.getProperty("publisheddate"); 
				if (prop != null) {
					cad.setPublishedDate(prop.toString());
				}
				
				articles[i] = cad;				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ArrayList<ClientArticleData> articleList = new ArrayList<ClientArticleData>();
		articleList.addAll(Arrays.asList(articles));
		return articleList;
	}
	
	public int getLastArticleID() {

		int artID = 0;
		try {
			
			SoapObject request = new SoapObject(NAMESPACE, "getLastArticleID");
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject response = (SoapObject)envelope.bodyIn;
			// The id is taken as text from the first child of the reply.
			String id = response.getProperty(0).toString();
			if (id != null) {
				artID = Integer.parseInt(id);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks a failed call, distinct from the 0 the variable starts with.
			artID = -1;
		}
		return artID;
	}
	
	/**
	 * Updates and returns the same object passed in; on failure it comes back unchanged, or partly
	 * updated if the error happens after the first setter.
	 */
	public ClientArticleData getArticleDataFromURL(ClientArticleData cad) {
		try {
			
			SoapObject request = new SoapObject(NAMESPACE, "getArticleDataFromUrl");

			PropertyInfo pi = new PropertyInfo();
			pi.setName("url");
			pi.setValue("" + cad.getArticleLink());
			pi.setType(String.class);
			request.addProperty(pi);

			pi = new PropertyInfo();
			pi.setName("siteID");
			pi.setValue("" + cad.getSiteID());
			pi.setType(String.class);
			request.addProperty(pi);

				
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject response = (SoapObject)envelope.bodyIn;
			if (response != null) {
				// Only the reply's first child is read.
				SoapObject pii = (SoapObject)response.getProperty(0);
				if (pii != null) {
					cad.setArticleDescFullHTML(pii.getProperty("fullDescHTML").toString());
					cad.setArticleDescFullNormal(pii.getProperty("fullDescText").toString());
					Object prop = pii.getProperty("imageURL"); 
					if (prop != null) {
						cad.setImageURL(prop.toString());
					}
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cad;
	}
}
