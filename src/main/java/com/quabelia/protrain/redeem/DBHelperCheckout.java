/*
 * Keeps checkout lines as rows of the SQLite table checkout1 in mydatabase.db, one row per voucher
 * with its name, price, icon, type, quantity, points, spinner limit and display type. Rows are
 * added, rewritten and removed by voucher_id. They are read back either as a list of voucher ids
 * or as CheckoutItemDetail objects placed in the shared lists Constant.checkoutItemArr and
 * Constant.sv_checkoutItemArr. The schema version is Constant.versionDB, and raising it drops the
 * table along with its rows.
 */
package com.quabelia.protrain.redeem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quabelia.protrain.server.Constant;

import java.util.ArrayList;

public class DBHelperCheckout extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "mydatabase.db";
    public static final String TABLE_NAME = "checkout1";
    public static final String COLUMN_voucher_price = "voucher_price";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_voucher_id = "voucher_id";

    public DBHelperCheckout(Context context)
    {
        // SQLiteOpenHelper compares this version with the one stored in the file, and a higher
        // value makes it call onUpgrade when the database is first opened.
        super(context, DATABASE_NAME , null, Constant.versionDB);
        // Calling onCreate directly runs CREATE TABLE IF NOT EXISTS on every construction. The
        // table therefore exists even when the file is already at this version and the platform
        // would skip onCreate. It also opens the database straight away.
        onCreate(this.getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // number_quantity is declared text and voucher_points integer, yet the readers fetch
        // number_quantity with getInt and voucher_points with getString, relying on SQLite
        // converting between them; non-numeric text in number_quantity reads as 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id integer primary key autoincrement, voucher_id text, voucher_price text, voucher_icon text, voucher_type text, voucher_name text, number_quantity text, voucher_points integer,  max_spinner_upto integer, display_voucher_type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version bump discards every saved checkout row before the empty table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * id is left to autoincrement, and nothing in the schema makes voucher_id unique, so inserting
     * the same voucher twice gives two rows. The method returns true whatever insert reports.
     */
    public boolean insertContact(CheckoutItemDetail checkoutItemDetailser)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_voucher_id, checkoutItemDetailser.voucher_id);
        contentValues.put("voucher_price", checkoutItemDetailser.voucher_price);
        contentValues.put("voucher_icon", checkoutItemDetailser.voucher_icon);
        contentValues.put("voucher_type", checkoutItemDetailser.voucher_type);
        contentValues.put("voucher_name", checkoutItemDetailser.voucher_name);
        contentValues.put("voucher_points", checkoutItemDetailser.voucher_points);
        contentValues.put("number_quantity", checkoutItemDetailser.number_quantity);
        contentValues.put("max_spinner_upto", checkoutItemDetailser.max_spinner_upto);
        contentValues.put("display_voucher_type", checkoutItemDetailser.display_voucher_type);
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    public Cursor getData(String voucher_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // an unbound parameter compares as NULL, so a null id matches no row
        Cursor res = db.rawQuery("select * from module where " + DBHelperCheckout.COLUMN_voucher_id + "=?", voucher_id == null ? null : new String[]{voucher_id} );
        res.moveToFirst();

        CheckoutItemDetail checkoutItemDetail = new CheckoutItemDetail();
        while(res.isAfterLast() == false)
        {
            checkoutItemDetail.voucher_id = (res.getString(res.getColumnIndex(COLUMN_voucher_id)));
            checkoutItemDetail.voucher_name = (res.getString(res.getColumnIndex("voucher_name")));
            checkoutItemDetail.voucher_price = (res.getString(res.getColumnIndex("voucher_price")));
            checkoutItemDetail.voucher_points = (res.getString(res.getColumnIndex("voucher_points")));
            checkoutItemDetail.voucher_icon = (res.getString(res.getColumnIndex("voucher_icon")));
            checkoutItemDetail.voucher_type = (res.getString(res.getColumnIndex("voucher_type")));
            checkoutItemDetail.number_quantity = (res.getInt(res.getColumnIndex("number_quantity")));
            checkoutItemDetail.max_spinner_upto = (res.getInt(res.getColumnIndex("max_spinner_upto")));
            res.moveToNext();
        }

        return res;
    }

    public int numberOfRows()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries counts every row of checkout1 as a long, which is narrowed to int here.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        return numRows;
    }

    /**
     * Rewrites all columns of every row whose voucher_id equals the item's voucher_id. If several
     * rows share that id, all of them change; if none does, nothing is written and true is still
     * returned.
     */
    public boolean updateContact(CheckoutItemDetail checkoutItemDetailser)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_voucher_id,checkoutItemDetailser.voucher_id);
        contentValues.put("voucher_price", checkoutItemDetailser.voucher_price);
        contentValues.put("voucher_icon", checkoutItemDetailser.voucher_icon);
        contentValues.put("voucher_type", checkoutItemDetailser.voucher_type);
        contentValues.put("voucher_name", checkoutItemDetailser.voucher_name);
        contentValues.put("number_quantity", checkoutItemDetailser.number_quantity);
        contentValues.put("max_spinner_upto", checkoutItemDetailser.max_spinner_upto);
        contentValues.put("voucher_points", checkoutItemDetailser.voucher_points);
        contentValues.put("display_voucher_type", checkoutItemDetailser.display_voucher_type);

        String[] args = new String[]{checkoutItemDetailser.voucher_id};
        db.update(TABLE_NAME, contentValues, "voucher_id = ? ", args);
        return true;
    }

    /**
     * Removes every row with this voucher_id and returns how many were removed, 0 when none
     * matched.
     */
    public Integer deleteContact(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(TABLE_NAME, "voucher_id = ? ", new String[]{id});
        return result;
    }

    /**
     * Gives the voucher_id of each row, in query order, as an untyped list of strings; an empty
     * table yields an empty list.
     */
    public ArrayList getAllCotacts()
    {
        ArrayList array_list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery("select * from "+TABLE_NAME, null );
        res.moveToFirst();

        while(res.isAfterLast() == false)
        {
            array_list.add(res.getString(res.getColumnIndex(COLUMN_voucher_id)));
            res.moveToNext();
        }

        return array_list;
    }

    /**
     * Builds one CheckoutItemDetail per row, including display_voucher_type, and appends it to
     * Constant.checkoutItemArr without clearing the list. Items already there stay, so calling
     * this twice on a two-row table leaves four entries.
     */
    public void getAllData()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery("select * from "+TABLE_NAME, null );
        res.moveToFirst();

        while(res.isAfterLast() == false)
        {
            CheckoutItemDetail checkoutItemDetail = new CheckoutItemDetail();
            checkoutItemDetail.voucher_id = (res.getString(res.getColumnIndex(COLUMN_voucher_id)));
            checkoutItemDetail.voucher_name = (res.getString(res.getColumnIndex("voucher_name")));
            checkoutItemDetail.voucher_price = (res.getString(res.getColumnIndex("voucher_price")));
            checkoutItemDetail.voucher_points = (res.getString(res.getColumnIndex("voucher_points")));
            checkoutItemDetail.voucher_icon = (res.getString(res.getColumnIndex("voucher_icon")));
            checkoutItemDetail.voucher_type = (res.getString(res.getColumnIndex("voucher_type")));
            checkoutItemDetail.number_quantity = (res.getInt(res.getColumnIndex("number_quantity")));
            checkoutItemDetail.max_spinner_upto = (res.getInt(res.getColumnIndex("max_spinner_upto")));
            checkoutItemDetail.display_voucher_type = (res.getString(res.getColumnIndex("display_voucher_type")));
            Constant.checkoutItemArr.add(checkoutItemDetail);
            res.moveToNext();
        }
    }

    /**
     * Uses the same row mapping as getAllData, but clears Constant.sv_checkoutItemArr first, so
     * afterwards it holds exactly the table's rows: three rows give three items, whatever the list
     * held before.
     */
    public void getAllDataTwo()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery("select * from "+TABLE_NAME, null );
        res.moveToFirst();

        Constant.sv_checkoutItemArr.clear();
        while(res.isAfterLast() == false)
        {
            CheckoutItemDetail checkoutItemDetail = new CheckoutItemDetail();
            checkoutItemDetail.voucher_id = (res.getString(res.getColumnIndex(COLUMN_voucher_id)));
            checkoutItemDetail.voucher_name = (res.getString(res.getColumnIndex("voucher_name")));
            checkoutItemDetail.voucher_price = (res.getString(res.getColumnIndex("voucher_price")));
            checkoutItemDetail.voucher_points = (res.getString(res.getColumnIndex("voucher_points")));
            checkoutItemDetail.voucher_icon = (res.getString(res.getColumnIndex("voucher_icon")));
            checkoutItemDetail.voucher_type = (res.getString(res.getColumnIndex("voucher_type")));
            checkoutItemDetail.number_quantity = (res.getInt(res.getColumnIndex("number_quantity")));
            checkoutItemDetail.max_spinner_upto = (res.getInt(res.getColumnIndex("max_spinner_upto")));
            checkoutItemDetail.display_voucher_type = (res.getString(res.getColumnIndex("display_voucher_type")));
            Constant.sv_checkoutItemArr.add(checkoutItemDetail);
            res.moveToNext();
        }
    }

    /**
     * Empties the table but keeps it. After the close, the next getWritableDatabase or
     * getReadableDatabase on this helper opens the database again.
     */
    public void deleteAll()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_NAME);
        db.close();
    }
}
