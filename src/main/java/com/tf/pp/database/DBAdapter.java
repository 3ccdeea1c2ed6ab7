/*
 * Wraps one SQLite database holding the category, catalogue and video tables: open it, insert or
 * query rows, delete rows or tables, then close it. No schema is made when the database file is
 * created; each insert, read and delete first runs CREATE TABLE IF NOT EXISTS for its table, so
 * calls work on a fresh or just-wiped database. Errors are caught and logged inside each method,
 * so inserts and deletes fail silently and reads return null. open must be called before any other
 * method, since database is null until then.
 */
package com.tf.pp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	
	static String logTag = "DBAdapter";
    private SQLiteDatabase database;
    /**
     * Static, so the most recent constructor call sets the name for every instance; the helper
     * reads it when it is built.
     */
    static String dbName;
    static String dbKey;
	
    private final Context context; 
    private DatabaseHelper dbHelper;
    
    public DBAdapter(Context ctx, String dbname, String password) 
    {
        this.context = ctx;
        // Must be assigned before the helper below is created, because DatabaseHelper's
        // constructor passes dbName to SQLiteOpenHelper.
        DBAdapter.dbName = dbname;
        DBAdapter.dbKey = password;
        dbHelper = new DatabaseHelper(context);
    }
    
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
		DatabaseHelper(Context context) {
            // Fixed at version 1, so onUpgrade is only called if the stored file carries a
            // different version.
            super(context, dbName, null, 1);
        }
		
        /**
         * Left empty because each table is created on demand by the methods that use it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }
        
        /**
         * Only writes a warning; no table is changed here.
         */
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		 {
	        Log.w(logTag, "Upgrading database from version " + oldVersion + " to "
	                + newVersion + ", which will destroy all old data");

		}
	}
    
    /**
     * Opens (creating if needed) the database file named by dbName and keeps the handle for the
     * other methods; returns this so calls can be chained.
     */
    public DBAdapter open() throws SQLException
    {
        database = dbHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * Closes the helper and with it the open database; a later use needs open again.
     */
    public void close() 
    {
        dbHelper.close();
    }
    
    // ---Inserts a row into the category table, creating the table if needed---
    public void insertCategories(String title, String url, String group, int groupOrder, String section, int sectionOrder, boolean ads){
		
    	try{
    		// The group column is named cat_group because GROUP is an SQL keyword.
    		String querytable = "create table if not exists category(title text, url text, cat_group text, groupOrder int, section text, sectionOrder int, ads boolean);";
			database.execSQL(querytable);
			
			ContentValues addCategory = new ContentValues();
			addCategory.put("title", title);
			addCategory.put("url", url);
			addCategory.put("cat_group", group);
			addCategory.put("groupOrder", groupOrder);
			addCategory.put("section", section);
			addCategory.put("sectionOrder", sectionOrder);
			// ContentValues stores a boolean as the integer 1 or 0, which the readers turn back
			// with "> 0".
			addCategory.put("ads", ads);
			
			// insert reports failure by returning -1 rather than throwing, and that result is not
			// checked here.
			database.insert("category", null, addCategory);
    	}catch(Exception e) {
    		Log.e(logTag, "Error  in insertCategories - " + e);
    	}
	}
    
    // ---Inserts a row into the catalogue table, creating the table if needed---
    public void insertCatalogue(String name, int total, String videokey, String title, String desc, String thumb, String videoUrl, boolean wide, boolean ads, int offset){
		
    	try{
    		String querytable = "create table if not exists catalogue(category text, total int, videokey text, title text, description text, link text, url text, wide boolean, ads boolean, offset int);";
			database.execSQL(querytable);
			
			ContentValues addCatalogue = new ContentValues();
			addCatalogue.put("category", name);
			addCatalogue.put("total", total);
			addCatalogue.put("videokey", videokey);
			addCatalogue.put("title", title);
			addCatalogue.put("description", desc);
			// The thumbnail URL goes into the column named link.
			addCatalogue.put("link", thumb);
			addCatalogue.put("url", videoUrl);
			addCatalogue.put("wide", wide);
			addCatalogue.put("ads", ads);
			addCatalogue.put("offset", offset);
			
			database.insert("catalogue", null, addCatalogue);
			System.out.println("Inserted catalogue");
    	} catch(Exception e) {
    		Log.e(logTag, "Error  in insertCatalogue - " + e);
    	}
	}
    
    // ---Inserts a row into the video table, creating the table if needed---
    public void insertVideoURLs(String category, String videokey, String videoTitle, String video3gUrl, String videoChunksUrl, String videoChunksHqUrl,
    										String videoMediumUrl,	String videoHighUrl, String videothumb, String videoid, String videostarturl,
    										String videocompleteurl,int videofilesize, long videoduration) {
		
    	try{
    		// Column order matters: loadVideo reads this table by position, from category at 0 to
    		// videoduration at 13.
    		String querytable = "create table if not exists video(category text, videokey text, videotitle text, video3gUrl text, videoChunksUrl text, videoChunksHqUrl text, videoMediumUrl text, videoHighUrl text, videothumb text, videoid text,videostarturl text,videocompleteurl text,videofilesize int, videoduration long);";
			database.execSQL(querytable);
			
			ContentValues addVideo = new ContentValues();
			addVideo.put("category",				category);
			addVideo.put("videokey", 	videokey);
			addVideo.put("videotitle", 			videoTitle);
			addVideo.put("video3gUrl", 			video3gUrl);
			addVideo.put("videoChunksUrl", 		videoChunksUrl);
			addVideo.put("videoChunksHqUrl", 	videoChunksHqUrl);
			addVideo.put("videoMediumUrl", 		videoMediumUrl);
			addVideo.put("videoHighUrl", 		videoHighUrl);
			addVideo.put("videothumb", 			videothumb);
			addVideo.put("videoid", 			videoid);
			addVideo.put("videostarturl", 		videostarturl);
			addVideo.put("videocompleteurl", 	videocompleteurl);
			addVideo.put("videofilesize", 		videofilesize);
			addVideo.put("videoduration", 		videoduration);

			database.insert("video", null, addVideo);
    	}catch(Exception e) {
    		Log.e(logTag, "Error  in insertVideoURLs - " + e);
    	}
	}

    public Cursor readCategories() {
    	Cursor resultRows = null;
    	
    	try{
    		String query = "create table if not exists category(title text, url text, cat_group text, groupOrder int, section text, sectionOrder int, ads boolean);";
			database.execSQL(query);
			// Rows sharing a groupOrder come back in no defined order.
			resultRows = database.rawQuery("SELECT * FROM category ORDER BY groupOrder;", null);
    	}catch(Exception e) {
    		Log.e(logTag, "Error  in readCategories - " + e);
    	}
    	
    	return resultRows;
    }
    
    // ---retrieves the saved catalogue rows for a category and offset---
    public Cursor readCatalogue(String category, int offset) {
    	Cursor resultRows = null;
    	
    	try{
    		String query = "create table if not exists catalogue(category text, total int, videokey text, title text, description text, link text, url text, wide boolean, ads boolean, offset int);";
			database.execSQL(query);
			System.out.println("Query::SELECT * FROM catalogue WHERE category ='"+category+"' AND offset=" + offset + ";");
			// category is bound as a parameter; offset is an int, so the concatenated text can
			// only be a number.
			resultRows = database.rawQuery("SELECT * FROM catalogue WHERE category =? AND offset=" + offset + ";", new String[] { category });
    	}catch(Exception e) {
    		Log.e(logTag, "Error  in readCatalogue - " + e);
    	}
    	
    	return resultRows;
    }
    
    public Cursor readVideoURLs(String videokey, String category) {
    	Cursor resultRows = null;
    	
    	try{
    		String query = "create table if not exists video(category text, videokey text, videotitle text, video3gUrl text, videoChunksUrl text, videoChunksHqUrl text, videoMediumUrl text, videoHighUrl text, videothumb text, videoid text,videostarturl text,videocompleteurl text,videofilesize int, videoduration long);";
			database.execSQL(query);
			System.out.println("Query::SELECT * FROM video WHERE category ='"+category+"' AND videokey="+videokey+";");
			// Both values are bound as parameters, so they are matched as plain strings.
			resultRows = database.rawQuery("SELECT * FROM video WHERE category =? AND videokey=?;", new String[] { category, videokey });
    	}catch(Exception e) {
    		Log.e(logTag, "Error  in readVideoURLs - " + e);
    	}
    	
    	return resultRows;
    }
    
    //--- deletes all tables from database, except those whose name contains "dictionary"
    public void deleteAllTables() {
    	Cursor c = null;
		int rows = 0; 
		
    	try {	
			Log.d(logTag, "Selecting All table");
			String query ="SELECT name FROM sqlite_master WHERE type='table'";
			c  = database.rawQuery(query, null);
			c.moveToFirst();
			
			for (; rows < c.getCount(); rows++) {
				String tableName = "";
				try{
					// Tables with "dictionary" anywhere in their name are kept; the cursor still
					// has to be advanced before continue, or the next pass would read the same
					// row.
					if(c.getString(0).indexOf("dictionary")>-1){
						c.moveToNext();
						continue;
					}					  
            		Log.d(logTag, "Deleting Table - " + c.getString(0));
            		tableName = c.getString(0); 
            		query = "DROP TABLE IF EXISTS " + tableName + ";";
            		database.execSQL(query);
            	} catch(Exception e){
            		Log.e(logTag, "Error While deleting table - " + c.getString(0));
            	}
            	c.moveToNext();
			}	
			
			c.close();
		} catch (Exception e) {
			if(c != null)
				c.close();
			Log.e(logTag, "Error While deleting all tables - " + e);
		} 
	}
    
    //--- delete saved catalogue rows for category and offset
    public void deleteCatalogue(String category, int offset) {
    	try{
    		String query = "create table if not exists catalogue(category text, total int, videokey text, title text, description text, link text, url text, wide boolean, ads boolean, offset int);";
			database.execSQL(query);
			// Only rows with both this category and this offset are removed; other pages of the
			// category stay.
			database.execSQL("delete from catalogue where category=? AND offset=" + offset + ";", new Object[] { category });
			
			System.out.println("Deleted catalogue category = " + category + " offset = " + offset);
    	} catch (Exception e) {
			Log.e(logTag, "Error  in deleteCatalogue - " + e);
		}
    }
    
}
