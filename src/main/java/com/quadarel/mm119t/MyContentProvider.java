/*
 * Stores customer agreement rows in a SQLite table and serves them through a ContentProvider whose
 * base URI uses the same authority string as DataProvider. onCreate opens the database through the
 * inner SQLiteOpenHelper, which creates the table on first use. insert stamps each row with
 * agreement "1" and the current local date and time. query returns the rows that carry the latest
 * stamp. delete and update change rows and notify observers of the base URI when at least one row
 * changed. No method uses the uri argument to choose a table.
 */
package com.quadarel.mm119t;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Calendar;

public class MyContentProvider extends ContentProvider{

	private String URI = "content://go.fire.provider.report";
	private Uri contentUri = Uri.parse(URI);
	final private String DBname = "CustomerAgreement.db";
	final private String Tablename = "CustomerAgreement";
	final private int Version = 1;
	private SQLiteDatabase Mydb = null;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// When the selection is null or empty, SQLiteDatabase.delete adds no WHERE clause, so
		// every row is removed.
		if(selection == null)selection = "";
		int count = 0;
	
		if(Mydb != null){
			count = Mydb.delete(Tablename, selection, selectionArgs);
	
			if(count > 0){
				getContext().getContentResolver().notifyChange(contentUri, null);
			}else{
				System.out.println("DB삭제 실패");
			}
	
		}
		return count;
	}
	@Override
	public String getType(Uri uri) {
		return null;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String Agreement = "1";
		Calendar calendar = Calendar.getInstance();
		// Calendar counts months from 0, hence the +1. The zero-padded fields form a 14-digit
		// stamp whose string order matches time order, which query's max(date) depends on.
		String date = String.format("%04d%02d%02d",
				calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
		
		String time = String.format("%02d%02d%02d",
				calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
		
		// These two puts overwrite any values the caller gave under the same keys.
		values.put("Customer_Agreement", Agreement);
		values.put("date", date+time);

		if(Mydb != null){
			long id = Mydb.insert(Tablename, null, values);
			if(id == -1){
				System.out.println("DB입력 실패");
			}else{
				return ContentUris.withAppendedId(contentUri, id);
			}
		}
		return null;
	}
	@Override
	public boolean onCreate() {
		Context context = getContext();
		DBCustomerAgreement dbcustomerAgreement = new DBCustomerAgreement(context);
		Mydb = dbcustomerAgreement.getWritableDatabase();
		
		return Mydb != null;
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {

		// Projection, selection and sort order are ignored. Rows inserted within the same second
		// share a stamp, so more than one row can be returned.
		String query = "select * from " + Tablename+ " where date = (select max(date) from "+Tablename+")";  //마지막 값을 불러옴
        Cursor cur = Mydb.rawQuery(query, null);

		return cur;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = Mydb.update(Tablename, values, selection, selectionArgs);
		
		if(count > 0){
			getContext().getContentResolver().notifyChange(contentUri, null);
		}else{
			System.out.println("DB수정 실패");
		}
		
		return count;
	}
	
	class DBCustomerAgreement extends SQLiteOpenHelper{
		
		public DBCustomerAgreement(Context context) {
			// Version stays 1 and onUpgrade is empty, so the table is only ever created by
			// onCreate on a new database file.
			super(context, DBname, null, Version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			String sql = "create table " + Tablename + "(_id integer primary key autoincrement, " +
					"Customer_Agreement text not null, " + "date text not null" + ");"; //동의받은 날/시간 기입.

			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
		
	}

}
