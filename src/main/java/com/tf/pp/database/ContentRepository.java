/*
 * Keeps a local SQLite copy of a video service's categories, catalogue pages and per-video
 * details, and fills it from HTTP calls that return JSON. syncCategories and fetchCatalogue first
 * delete the stored rows they are about to replace, then download and insert rows through
 * DBAdapter. loadCategories, loadCatalogue and loadVideo read those rows back into model objects,
 * and saveVideo stores details that loadVideo later finds by category and key. Every method opens
 * its own DBAdapter on the same database file, so a read only returns data after a matching sync,
 * fetch or save has run; readResponseBody turns each HTTP reply into a string.
 */
package com.tf.pp.database;

import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.tf.pp.imageloader.ImageLoader;
import com.tf.pp.model.Constants;
import com.tf.pp.model.FeedEntry;
import com.tf.pp.model.PageItem;
import com.tf.pp.model.VideoItem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentRepository {
	
	/**
	 * syncCategories POSTs the device id here, and the JSON reply names the URL to fetch
	 * categories from.
	 */
	String registerUrl = "http://content.example/service/2/" + Constants.APP_ID + "/register";
	String categoriesUrl = "http://content.example/service/2/" + Constants.APP_ID + "/English/categories?";
	
	/**
	 * Database file shared by every method of this class; each one passes it to a fresh DBAdapter.
	 */
	private String dbFileName = "VideoCatalogue.db";
	
	/**
	 * Returns the whole body as one string, gunzipping it first when the reply says it is
	 * gzip-encoded; any exception while reading is printed and turns into "" instead of
	 * propagating.
	 */
	public static String readResponseBody(HttpResponse response, HttpEntity entity) {
		try {
			InputStream in = entity.getContent();
			// The check is on the header's text, so any Content-Encoding value containing "gzip"
			// takes the decompressing branch.
			if (response.containsHeader("Content-Encoding") && response.getLastHeader("Content-Encoding").toString().contains("gzip")) {
				GZIPInputStream gzipIn = new GZIPInputStream(in);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				// read returns -1 only at the end of the stream, so ">= 0" keeps copying 1024-byte
				// chunks until all data is in.
				while ((bytesRead = gzipIn.read(buffer, 0, buffer.length)) >= 0) {
					body.write(buffer, 0, bytesRead);
				}
				// The collected bytes are decoded with the platform default charset.
				return body.toString();
			} else {
				// Lines are joined without their line breaks, so a body of "{\n}" comes back as
				// "{}"; JSON parsing is not affected by this.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				StringBuffer sb = new StringBuffer();
				String line = null;
			 
				// Read Server Response
				while ((line = reader.readLine()) != null) {
					// Append server response in string
					sb.append(line);
				}
			
				// Append Server Response To Content String 
				return sb.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so callers get "", which the JSONObject constructor
		// rejects with a JSONException.
		return "";
	}
	
	/**
	 * Reads the video row stored under this category and key and returns it as a FeedEntry, or
	 * null when there is no row, no cursor or an error before any row.
	 */
	public FeedEntry loadVideo(Context context, String category, String videoKey) {
		FeedEntry video = null;
		DBAdapter dBadapter = null;
		Cursor cursor = null;
		
		try {
			dBadapter = new DBAdapter(context, dbFileName, "");
			dBadapter.open();
			cursor = dBadapter.readVideoURLs(videoKey, category);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					// Each pass builds a new FeedEntry and overwrites video, so with several rows
					// under the same category and key the last row read is returned.
					for (int i = 0; i < cursor.getCount(); i++) { 
						video = new FeedEntry();
						// Indexes follow the video table's column order in DBAdapter: 0 category,
						// 1 videokey, then videotitle at 2 through videoduration at 13.
						video.setVideoTitle(cursor.getString(2));
						video.setVideo3gUrl(cursor.getString(3));
						video.setVideoChunksUrl(cursor.getString(4));
						video.setVideoChunksHqUrl(cursor.getString(5));
						video.setVideoMediumUrl(cursor.getString(6));							
						video.setVideoHighUrl(cursor.getString(7));
						video.setVideoThumb(cursor.getString(8));
						video.setVideoId(cursor.getString(9));
						video.setVideoStartUrl(cursor.getString(10));
						video.setVideoCompleteUrl(cursor.getString(11));
						video.setVideoFileSize(cursor.getInt(12));
						video.setVideoDuration(cursor.getInt(13));
						cursor.moveToNext();	
					}
				}
				if(dBadapter != null) {
					dBadapter.close();
				}
				if(cursor != null) {
					cursor.close();
				}
			} else {
				if(dBadapter != null) {
					dBadapter.close();
				}
			}
		} catch (Exception e) {
			if (dBadapter != null) {
				dBadapter.close();
			}
			if(cursor != null) {
				cursor.close();
			}
		} 
		return video;
	} 

	/**
	 * Returns the stored page of one category that was saved with this offset, or null when that
	 * page has no rows or the cursor could not be made.
	 */
	public List<VideoItem> loadCatalogue(Context context, String categoryName, int offset) {
		List<VideoItem> data = new ArrayList<VideoItem>();
		DBAdapter dBadapter = null;
		Cursor cursor = null;
		
		try {
			dBadapter = new DBAdapter(context, dbFileName, "");
			dBadapter.open();
			cursor = dBadapter.readCatalogue(categoryName, offset);
			if (cursor != null) {
				cursor.moveToFirst();
				
				if(cursor.getCount() > 0) {
					for (int i = 0; i < cursor.getCount(); i++) { 
						VideoItem video = new VideoItem();
						// Indexes follow the catalogue table: 0 category, 1 total, 2 videokey, 3
						// title, 4 description, 5 link (the thumbnail), 6 url, 7 wide, 8 ads;
						// offset at 9 is not read.
						video.setCategory(cursor.getString(0)); 
						video.setTotal(cursor.getInt(1));
						video.setVideoKey(cursor.getString(2));
						video.setTitle(cursor.getString(3));
						video.setDescription(cursor.getString(4));
						video.setThumbUrl(cursor.getString(5));
						
						video.setUrl(cursor.getString(6));
						// Booleans were stored as SQLite integers 1 or 0, so "> 0" turns them back
						// into true or false.
						video.setWide(cursor.getInt(7) > 0);
						video.setAds(cursor.getInt(8) > 0);
						data.add(video); 
						
						cursor.moveToNext();	
					}
					if(dBadapter != null) {
						dBadapter.close();
					}
					if(cursor != null) { 
						cursor.close();
					}
				} else {
					if(dBadapter != null) {
						dBadapter.close();
					}
					if(cursor != null) {
						cursor.close();
					}
					// An empty page is reported as null rather than an empty list, so callers must
					// test for null.
					data = null;
				}
			} else {
				if(dBadapter != null) {
					dBadapter.close();
				}
				data = null;
			}
		} catch (Exception e) {
			if (dBadapter != null) {
				dBadapter.close();
			}
			if(cursor != null) {
				cursor.close();
			}
		} 
		return data;
	}

	/**
	 * Rebuilds the category table from the service in two requests: register the device, then GET
	 * the categories URL named in the reply. HTTP and JSON errors from either request propagate to
	 * the caller after the tables have already been dropped.
	 */
	public void syncCategories(Context context) throws SocketTimeoutException, ClientProtocolException, IOException, JSONException {
		String response = "";
		String url = "";
		String deviceId = "";
		
		// A static flag makes the sync run at most once per process; it is set before any work, so
		// it stays true even when a later step throws, and a second call then does nothing.
		if(!Constants.CatalogRefreshDone) {
			Constants.CatalogRefreshDone = true;
			
			try {
				// If the lookup throws, deviceId stays "" and registration still runs with it.
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId  = telephonyManager.getDeviceId(); 
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			DBAdapter dBadapter = new DBAdapter(context, dbFileName, "");
			
			try {
				dBadapter.open();
				// Drops every table whose name does not contain "dictionary", so the category,
				// catalogue and video tables are recreated empty on next use.
				dBadapter.deleteAllTables();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			try {
				ImageLoader imageLoader = new ImageLoader(context);
				imageLoader.clear();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			try {
				//Setting Connection Timeout to 10000 milliseconds
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		    
				//Setting Data Timeout to 10000 milliseconds
			    HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		    
			    //Initializing HttpClient
			    HttpClient httpclient = new DefaultHttpClient(httpParameters);
		    
			    //------------ Request 1: register, POST ------------------------------------
			    JSONObject jsonObject = new JSONObject();
		        jsonObject.put("deviceid", deviceId);

		        JSONObject root = new JSONObject();
		        root.put("register", jsonObject);
	        
		        // The body sent is {"register":{"deviceid":"<id>"}}.
		        StringEntity se = new StringEntity(root.toString()); 
		        se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
		        url = registerUrl;
		        HttpPost post = new HttpPost(url); 
		        post.setHeader("Content-type", "application/json");
		        post.setEntity(se);
		        HttpResponse registerResponse = httpclient.execute(post);
	        
		        if (registerResponse != null) { 
					response = readResponseBody(registerResponse, registerResponse.getEntity());
				}
	        
		        // Expects {"languages":{"url":...}}; if the reply was missing or unreadable,
		        // response is "" and this line throws a JSONException out of the method.
		        jsonObject = new JSONObject(response);
				jsonObject = jsonObject.getJSONObject("languages");
				url = jsonObject.getString("url");
				// The returned url must not carry its own query, since "?" is appended: "x"
				// becomes "x?icon=96&format=JPEG&v=2".
				url = url + "?icon=96&format=JPEG&v=2";
			
				//------------ Request 2 url GET ------------------------------------
				HttpGet request = new HttpGet(url);
				request.setHeader("Content-type", "application/json");
			 
				HttpResponse categoriesResponse = httpclient.execute(request);
	        
				response = "";
		        if (categoriesResponse != null) { 
					response = readResponseBody(categoriesResponse, categoriesResponse.getEntity());
				}
			
				// Expects {"categories":{"category":[...]}} and throws a JSONException if either
				// key is missing.
				jsonObject = new JSONObject(response);  
				jsonObject = jsonObject.getJSONObject("categories");
				JSONArray jsonCategoriesArray = jsonObject.getJSONArray("category");
			
				try {
					for (int i = 0; i < jsonCategoriesArray.length(); i++) {
						String title = null;
						String categoryUrl = null;
						String group = null;
						int groupOrder = 0;
						String section = null;
						int sectionOrder = 0;
						boolean ads = false;
					
						// Every key is optional: a missing string becomes null, a missing order 0
						// and a missing ads false.
						title = jsonCategoriesArray.getJSONObject(i).has("title") ? jsonCategoriesArray.getJSONObject(i).getString("title") : null;
						categoryUrl = jsonCategoriesArray.getJSONObject(i).has("url") ? jsonCategoriesArray.getJSONObject(i).getString("url") : null;
						group = jsonCategoriesArray.getJSONObject(i).has("group") ? jsonCategoriesArray.getJSONObject(i).getString("group") : null;
						groupOrder = jsonCategoriesArray.getJSONObject(i).has("groupOrder") ? jsonCategoriesArray.getJSONObject(i).getInt("groupOrder") : 0;
						section = jsonCategoriesArray.getJSONObject(i).has("section") ? jsonCategoriesArray.getJSONObject(i).getString("section") : null;
						sectionOrder = jsonCategoriesArray.getJSONObject(i).has("sectionOrder") ? jsonCategoriesArray.getJSONObject(i).getInt("sectionOrder") : 0;
						ads = jsonCategoriesArray.getJSONObject(i).has("ads") ? jsonCategoriesArray.getJSONObject(i).getBoolean("ads") : false;
							
						// insertCategories logs its own errors, so only JSON errors (such as a
						// non-numeric groupOrder) reach the catch below; those stop the loop, and
						// rows already inserted are kept.
						dBadapter.insertCategories(title, categoryUrl, group, groupOrder, section, sectionOrder, ads); 
					}
				} catch (Exception e) {
					e.printStackTrace(); 
					if (dBadapter != null) {
						dBadapter.close();
					}
				}
			} finally {
				// Runs even when a request or parse throws, so the adapter is closed before the
				// exception reaches the caller.
				if (dBadapter != null) {
					dBadapter.close();
				}
			}
		}
	}
	
	/**
	 * Replaces the stored rows for one page of a category: deletes those under category and
	 * offset, fetches the page from url with paging and image-size parameters, and inserts one
	 * catalogue row per video.
	 */
	public void fetchCatalogue(Context context, String url, String category, int offset, int rowHeight, int rowWidth, int screenWidth) throws SocketTimeoutException, ClientProtocolException, IOException, JSONException, URISyntaxException  {
		String response = "";
		DBAdapter dBadapter = new DBAdapter(context, dbFileName, "");
		try {
			dBadapter.open();
			// Deleting first means a failed fetch leaves that page empty, and loadCatalogue then
			// returns null for it.
			dBadapter.deleteCatalogue(category, offset);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		try {
			//Setting Connection Timeout to 10000 milliseconds
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		    
			//Setting Data Timeout to 10000 milliseconds
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		    
			//Initializing HttpClient
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			URL parsedUrl = new URL(url);
		
			// Passing the parts through the multi-argument URI constructor quotes characters that
			// are illegal in a URL, for example a space in the path becomes %20.
			URI uri = new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(), parsedUrl.getQuery(), parsedUrl.getRef());
			// With offset 20, rowHeight 100, rowWidth 200 and screenWidth 300 this gives "...?limit=" +
			// CATALOGUE_OFFSET + "&offset=20&hs=100&hl=200&w=300&format=JPG". url must not carry its own query.
			String finalUrl = uri.toURL() + "?limit=" + Constants.CATALOGUE_OFFSET + "&offset=" + offset + "&hs=" + rowHeight + "&hl=" + rowWidth + "&w=" + screenWidth + "&format=JPG";

			HttpGet request = new HttpGet(finalUrl);
			request.setHeader("Content-type", "application/json");
		 
			HttpResponse catalogueResponse = httpclient.execute(request);
		        
			if (catalogueResponse != null) { 
				response = readResponseBody(catalogueResponse, catalogueResponse.getEntity());
			}
			JSONObject 	jsonObject = new JSONObject(response);
			// The category's total count from the reply is stored on every row of the page.
			int total = jsonObject.getJSONObject("content").getInt("total");
			JSONArray jsonCatalogueArray = jsonObject.getJSONObject("content").getJSONArray("video");
		
			try {
				for (int i = 0; i < jsonCatalogueArray.length(); i++) {
					// title, description, icon.tnUrl, videokey, url, wide and ads are all
					// required; a missing one throws a JSONException, the catch below ends the
					// loop, and rows inserted so far stay.
					String videoTitle = jsonCatalogueArray.getJSONObject(i).getString("title");
					String videoDescription = jsonCatalogueArray.getJSONObject(i).getString("description");
					String thumb = jsonCatalogueArray.getJSONObject(i).getJSONObject("icon").getString("tnUrl");
					dBadapter.insertCatalogue(category, total, jsonCatalogueArray.getJSONObject(i).getString("videokey"), videoTitle, videoDescription, 
							thumb, jsonCatalogueArray.getJSONObject(i).getString("url"), jsonCatalogueArray.getJSONObject(i).getBoolean("wide"), jsonCatalogueArray.getJSONObject(i).getBoolean("ads"), offset); 
				}	
			} catch (Exception e) {
				e.printStackTrace(); 
				if (dBadapter != null) {
					dBadapter.close();
				}
			}
		} finally {
			// Closes the adapter on every path, including exceptions thrown by the request or by
			// parsing.
			if (dBadapter != null) {
				dBadapter.close();
			}
		}
	}

	/**
	 * The row is stored under category and videoKey; loadVideo finds it with the same two values.
	 */
	public void saveVideo(Context context, String category, String videoKey, FeedEntry video) {
		String videoid =  video.getVideoId();
		String videotitle = video.getVideoTitle();
		String video3gUrl = video.getVideo3gUrl();
		String videoChunksUrl = video.getVideoChunksUrl();
		String videoChunksHqUrl = video.getVideoChunksHqUrl();
		String videoMediumUrl = video.getVideoMediumUrl();
		String videoHighUrl = video.getVideoHighUrl();
		String videothumb = video.getVideoThumb();
		String videostarturl = video.getVideoStartUrl();
		String videocompleteurl = video.getVideoCompleteUrl();
		long videoduration = video.getVideoDuration();
		int videofilesize = video.getVideoFileSize();
		DBAdapter dBadapter = new DBAdapter(context, dbFileName, "");
		try {
			dBadapter.open();
			// Each call adds a new row even if one already exists for this category and key, and
			// insert errors are only logged inside DBAdapter.
			dBadapter.insertVideoURLs(category, videoKey, videotitle, video3gUrl, videoChunksUrl, videoChunksHqUrl, videoMediumUrl, 
								videoHighUrl, videothumb, videoid, videostarturl, videocompleteurl, videofilesize, videoduration);
		} catch (Exception e) {
			e.printStackTrace(); 
			if (dBadapter != null) {
				dBadapter.close();
			}
		}
		// Reached after success and after a caught failure alike, so the adapter is always closed.
		if (dBadapter != null) {
			dBadapter.close();
		}
	}

	/**
	 * Returns every stored category in groupOrder order, or null when the table is empty or no
	 * cursor could be made; after an exception it returns the list built so far.
	 */
	public List<PageItem> loadCategories(Context context) {
		List<PageItem> data = new ArrayList<PageItem>();
		DBAdapter dBadapter = null;
		Cursor cursor = null;
		
		try {
			dBadapter = new DBAdapter(context, dbFileName, "");
			dBadapter.open();
			cursor = dBadapter.readCategories();
			if (cursor != null) {
				cursor.moveToFirst();
				 
				if(cursor.getCount() > 0) {
					for (int i = 0; i < cursor.getCount(); i++) { 
						PageItem c = new PageItem();
						// Indexes follow the category table: 0 title, 1 url, 2 cat_group, 3
						// groupOrder, 4 section, 5 sectionOrder, 6 ads.
						c.setTitle(cursor.getString(0)); 
						c.setUrl(cursor.getString(1));
						c.setGroup(cursor.getString(2));
						c.setGroupOrder(cursor.getInt(3));
						c.setSection(cursor.getString(4));
						c.setSectionOrder(cursor.getInt(5));
						c.setAds(cursor.getInt(6) > 0);
						data.add(c); 
						
						cursor.moveToNext();	
					}
					if(dBadapter != null) {
						dBadapter.close();
					}
					if(cursor != null) {
						cursor.close();
					}
				} else {
					if(dBadapter != null) {
						dBadapter.close();
					}
					if(cursor != null) {
						cursor.close();
					}
					// An empty table is reported as null rather than an empty list, so callers
					// must test for null.
					data = null;
				}
			} else {
				if(dBadapter != null) {
					dBadapter.close();
				}
				data = null;
			}
		} catch (Exception e) {
			if (dBadapter != null) {
				dBadapter.close();
			}
			if(cursor != null) {
				cursor.close();
			}
		} 
		return data;
	}

}
