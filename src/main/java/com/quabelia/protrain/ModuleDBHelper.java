/*
 * Stores Module records in a single SQLite table, one text column per Module field plus an
 * autoincrement id. SQLiteOpenHelper opens the database lazily and calls onCreate or onUpgrade
 * according to Constant.versionDB; onUpgrade adds columns to older tables and then reruns
 * onCreate. Rows are addressed by product_id rather than id, so lookups, updates and deletes act
 * on every row sharing that product_id. Insert and update catch their own exceptions and report
 * true either way.
 */
package com.quabelia.protrain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quabelia.protrain.server.Constant;

import java.util.ArrayList;

public class ModuleDBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "mydatabase.db";
	public static final String MODULE_TABLE_NAME = "module";
	public static final String MODULE_COLUMN_ID = "id";
	public static final String MODULE_COLUMN_product_id = "product_id";
	public static final String MODULE_COLUMN_product_name= "product_name";
	public static final String MODULE_COLUMN_title_type= "title_type";
	public static final String MODULE_COLUMN_product_type= "product_type";
	public static final String MODULE_COLUMN_smile_test_flag = "smile_test_flag";
	public static final String MODULE_COLUMN_smile_resume_flag = "smile_resume_flag";
	public static final String MODULE_COLUMN_product_resume_flag = "product_resume_flag";
	public static final String MODULE_COLUMN_product_test_flag = "product_test_flag";
	public static final String MODULE_COLUMN_sub_category_name = "sub_category_name";
	public static final String MODULE_COLUMN_sub_category_id = "sub_category_id";
	public static final String MODULE_COLUMN_product_first = "product_first";
	public static final String MODULE_COLUMN_smile_first = "smile_first";
	public static final String MODULE_COLUMN_logout_flag = "logout_flag";
	public static final String MODULE_COLUMN_sell_in_30s = "sell_in_30s";
	public static final String MODULE_COLUMN_sell_in_60s = "sell_in_60s";
	public static final String MODULE_COLUMN_demonstrate = "demonstrate";
	public static final String MODULE_COLUMN_compare = "compare";
	public static final String MODULE_COLUMN_all_features = "all_features";
	public static final String MODULE_COLUMN_accessories = "accessories";
	public static final String MODULE_COLUMN_you_have_earn2_points = "you_have_earn2_points";
	public static final String MODULE_COLUMN_popup_count = "product_popup_show_count";
	
	
	public ModuleDBHelper(Context context) {
        // The version from Constant.versionDB decides whether SQLiteOpenHelper calls onCreate, for
        // a new database, or onUpgrade, when the stored version is lower.
        super(context, DATABASE_NAME , null, Constant.versionDB);
     }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try{  
		// IF NOT EXISTS lets onUpgrade call this on an existing database without error; product_id
		// has no unique constraint, so repeated inserts of one product create duplicate rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ MODULE_TABLE_NAME
				+ " ("
				+ MODULE_COLUMN_ID + " integer primary key autoincrement, "
				+ MODULE_COLUMN_product_id + " text, "
				+ MODULE_COLUMN_product_name + " text, "
				+ MODULE_COLUMN_title_type + " text, "
				+ MODULE_COLUMN_product_type + " text, "
				+ MODULE_COLUMN_smile_test_flag + " text, "
				+ MODULE_COLUMN_smile_resume_flag + " text,"
				+ MODULE_COLUMN_product_resume_flag + " text, "
				+ MODULE_COLUMN_product_test_flag + " text ,"
				+ MODULE_COLUMN_sub_category_name+" text,"
				+ MODULE_COLUMN_sub_category_id+" text ,"
				+ MODULE_COLUMN_product_first+" text ,"
				+  MODULE_COLUMN_smile_first+" text, "
				+  MODULE_COLUMN_logout_flag+" text,"
				+  MODULE_COLUMN_sell_in_30s+" text, "
				+  MODULE_COLUMN_sell_in_60s+" text ,"
				+  MODULE_COLUMN_demonstrate+" text,"
				+  MODULE_COLUMN_compare+" text ,"
				+  MODULE_COLUMN_all_features+" text ,"
				+  MODULE_COLUMN_accessories+" text ,"
				+  MODULE_COLUMN_you_have_earn2_points+" text ,"
				+  MODULE_COLUMN_popup_count+" text)"
				);
		} catch (Exception e) {
			// Creation errors are only logged, so the helper still opens and later queries on the
			// missing table fail instead.
			Log.d("qqq","e: "+e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if(newVersion > oldVersion)
		{
			// Each column may already exist, so failures are ignored
			try { db.execSQL("ALTER TABLE "+ MODULE_TABLE_NAME +" ADD COLUMN product_name text");} catch(Exception e) {}
		    
		    try {db.execSQL("ALTER TABLE "+ MODULE_TABLE_NAME +" ADD COLUMN title_type text");} catch(Exception e) {}
		    
		    try {db.execSQL("ALTER TABLE "+ MODULE_TABLE_NAME +" ADD COLUMN product_type text");} catch(Exception e) {}
		    
		    // Rows that already exist get NULL in this new column, not the "1" that Module starts
		    // with.
		    try {db.execSQL("ALTER TABLE "+ MODULE_TABLE_NAME +" ADD COLUMN product_popup_show_count text");} catch(Exception e) {}
		    
		Log.d("aaa","onUpgrade...........");
		// Creates the table if it is still absent; with the table present, IF NOT EXISTS makes
		// this a no-op, so only the four columns added above reach an existing table.
		onCreate(db);
		}	
		
	}
	
	/**
	 * Copies every Module field into its column and inserts a new row; the id is assigned by
	 * SQLite. Any failure, including db.insert returning -1, is swallowed and the method still
	 * returns true, so the caller cannot tell whether the row was stored.
	 */
	public boolean insertContact (Module module)
	{
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(MODULE_COLUMN_product_id, module.product_id);
			contentValues.put(MODULE_COLUMN_product_name, module.product_name);
			contentValues.put(MODULE_COLUMN_title_type, module.title_type);
			contentValues.put(MODULE_COLUMN_product_type, module.product_type);
			contentValues.put(MODULE_COLUMN_smile_test_flag, module.smile_test_flag);
			contentValues.put(MODULE_COLUMN_smile_resume_flag, module.smile_resume_flag);
			contentValues.put(MODULE_COLUMN_product_resume_flag, module.product_resume_flag);
			contentValues.put(MODULE_COLUMN_product_test_flag, module.product_test_flag);
			contentValues.put(MODULE_COLUMN_sub_category_name, module.sub_category_name);
			contentValues.put(MODULE_COLUMN_sub_category_id, module.sub_category_id);
			contentValues.put(MODULE_COLUMN_product_first, module.product_first);
			contentValues.put(MODULE_COLUMN_smile_first, module.smile_first);
			contentValues.put(MODULE_COLUMN_logout_flag, module.logout_flag);
			contentValues.put(MODULE_COLUMN_sell_in_30s, module.sell_in_30s);
			contentValues.put(MODULE_COLUMN_sell_in_60s, module.sell_in_60s);
			contentValues.put(MODULE_COLUMN_demonstrate, module.demonstrate);
			contentValues.put(MODULE_COLUMN_compare, module.compare);
			contentValues.put(MODULE_COLUMN_all_features, module.all_features);
			contentValues.put(MODULE_COLUMN_accessories, module.accessories);
			contentValues.put(MODULE_COLUMN_you_have_earn2_points, module.you_have_earn2_points);
			contentValues.put(MODULE_COLUMN_popup_count, module.product_popup_show_count);
			db.insert(MODULE_TABLE_NAME, null, contentValues);	
		} catch (Exception e) {
		}
  
		return true;
   }
	
	/**
	 * Returns a cursor over all rows whose product_id equals id, or null if the query throws; the
	 * caller must move the cursor before reading and close it. A null id becomes the text "null"
	 * through String.valueOf and matches only rows storing that text.
	 */
	public Cursor getData(String id) {
		Cursor res =  null;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			res =  db.rawQuery( "select * from module where product_id=?", new String[] { String.valueOf(id) } );	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public int numberOfRows(){
		SQLiteDatabase db = this.getReadableDatabase();
		// Counts every row in the table, duplicates of one product_id included.
		int numRows = (int) DatabaseUtils.queryNumEntries(db, MODULE_TABLE_NAME);
		return numRows;
	}
	
	/**
	 * Overwrites every column of each row whose product_id matches module.product_id, so duplicate
	 * rows all receive the same values; if none match, nothing is inserted and the method still
	 * returns true.
	 */
	public boolean updateContact (Module module)
	{
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();

			contentValues.put(MODULE_COLUMN_product_id, module.product_id);
			contentValues.put(MODULE_COLUMN_product_name, module.product_name);
			contentValues.put(MODULE_COLUMN_title_type, module.title_type);
			contentValues.put(MODULE_COLUMN_product_type, module.product_type);
			contentValues.put(MODULE_COLUMN_smile_test_flag, module.smile_test_flag);
			contentValues.put(MODULE_COLUMN_smile_resume_flag, module.smile_resume_flag);
			contentValues.put(MODULE_COLUMN_product_resume_flag, module.product_resume_flag);
			contentValues.put(MODULE_COLUMN_product_test_flag, module.product_test_flag);
			contentValues.put(MODULE_COLUMN_sub_category_name, module.sub_category_name);
			contentValues.put(MODULE_COLUMN_sub_category_id, module.sub_category_id);
			contentValues.put(MODULE_COLUMN_product_first, module.product_first);
			contentValues.put(MODULE_COLUMN_smile_first, module.smile_first);
			contentValues.put(MODULE_COLUMN_logout_flag, module.logout_flag);
			contentValues.put(MODULE_COLUMN_sell_in_30s, module.sell_in_30s);
			contentValues.put(MODULE_COLUMN_sell_in_60s, module.sell_in_60s);
			contentValues.put(MODULE_COLUMN_demonstrate, module.demonstrate);
			contentValues.put(MODULE_COLUMN_compare, module.compare);
			contentValues.put(MODULE_COLUMN_all_features, module.all_features);
			contentValues.put(MODULE_COLUMN_accessories, module.accessories);
			contentValues.put(MODULE_COLUMN_you_have_earn2_points, module.you_have_earn2_points);
			contentValues.put(MODULE_COLUMN_popup_count, module.product_popup_show_count);
            db.update(MODULE_TABLE_NAME, contentValues,MODULE_COLUMN_product_id+" = ? " , new String[] { module.product_id } );
		} catch (Exception e) {
			Log.d("qqq", "e: "+e.getMessage());
		}
		
		return true;
}

	/**
	 * Deletes every row with this product_id and returns how many were removed, 0 when none
	 * matched.
	 */
	public Integer deleteContact (String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(MODULE_TABLE_NAME, MODULE_COLUMN_product_id+" = ? "  ,new String[] { id });
   }
	
	/**
	 * Returns only the product_id strings, in the order the query yields rows, duplicates
	 * included; on an empty table moveToFirst fails, isAfterLast is already true and an empty list
	 * comes back.
	 */
	public ArrayList getAllCotacts() {
		ArrayList array_list = new ArrayList();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res =  db.rawQuery( "select * from module", null );
		res.moveToFirst();

		while(res.isAfterLast() == false){
			array_list.add(res.getString(res.getColumnIndex(MODULE_COLUMN_product_id)));
			res.moveToNext();
		}
		return array_list;
   }
	
	/**
	 * Empties the table but keeps its schema, then closes the database; the next
	 * getReadableDatabase or getWritableDatabase call reopens it.
	 */
	public void deleteAll( )
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from module");
		db.close();
	}
}
