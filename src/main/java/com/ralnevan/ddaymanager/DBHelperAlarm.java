/*
 * Keeps alarm records, an id, a title and an alarm time in milliseconds stored as text, in a
 * separate SQLite file, dday_manager_alarm.db. The constructor opens one writable connection into
 * db, and every method reuses it. The id column is a plain integer with no key or uniqueness
 * constraint, so the caller supplies it on insert, and update, delete and getAlarm all select rows
 * by equality on it.
 */
package com.ralnevan.ddaymanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelperAlarm extends SQLiteOpenHelper {
    // 테이블 설정
    private static final String DB_NAME = "dday_manager_alarm.db";
    private static final String TABLE_NAME = "alarm_list";
    /**
     * Plain column, not _id and not a primary key: SQLite does not stop two rows from sharing one
     * id value.
     */
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String ALARM_MILLIS = "alarm_millis";

    // 테이블 목록 설정
    private static final String[] FROM = {ID, TITLE, ALARM_MILLIS};

    // DB 만들기
    private static final int VERSION = 1;
    private SQLiteDatabase db;

    // 새로운 쿼리 만들기
    private static final String CREATE_TABLE =
        "CREATE TABLE " + TABLE_NAME + " (" + ID + " integer, " + TITLE + " text not null, " + ALARM_MILLIS + " text not null )";

    public DBHelperAlarm(Context context) {
        super(context, DB_NAME, null, VERSION);
        // Opening here runs onCreate on first use, so the table exists before any insert.
        db = getWritableDatabase();
    }

    //테이블 생성하는 메소드
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    // 테이블을 지우고 다시 만드는 메소드
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // 데이터 추가하기
    public boolean insertAlarm(int id, String title, String millis) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(TITLE, title);
        contentValues.put(ALARM_MILLIS, millis);

        // The caller's id is stored as given; inserting the same id twice gives two rows rather
        // than a failure.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }

    // 데이터 변경하는 메소드
    public boolean updateAlarm(AlarmList alarmLists) {
        ContentValues contentValues = new ContentValues();
        // id is written back with its own value, so the row keeps its key and only title and
        // millis change.
        contentValues.put(ID, alarmLists.getId());
        contentValues.put(TITLE, alarmLists.getTitle());
        contentValues.put(ALARM_MILLIS, alarmLists.getAlarmMillis());

        String whereClause = "id=?";
        String[] whereArgs = {Integer.toString(alarmLists.getId())};
        // Updates every row carrying that id, so the result can be above 1 if duplicates were
        // inserted.
        int result = db.update(TABLE_NAME, contentValues, whereClause, whereArgs);
        if (result > 0)
            return true;
        else
            return false;
    }

    // 데이터 삭제하는 메소드
    public boolean deleteAlarm(int id) {
        String whereClause = "id=?";
        String[] whereArgs = {Integer.toString(id)};
        // Removes all rows with this id at once; false means none existed.
        int result = db.delete(TABLE_NAME, whereClause, whereArgs);
        if (result > 0)
            return true;
        else
            return false;
    }

    // 전체 데이터 삭제하는 메소드
    public boolean deleteAll() {
        // An empty table gives 0 deleted rows and so false.
        int result = db.delete(TABLE_NAME, null, null);
        if (result > 0)
            return true;
        else
            return false;
    }

    // 해당 데이터 가져오는 메소드
    public AlarmList getAlarm(int id) {
        // 쿼리 만들기
        String whereClause = ID + "=?";
        String[] whereArgs = {String.valueOf(id)};
        Cursor cursor = db.query(TABLE_NAME, FROM, whereClause, whereArgs, null, null, null);
        AlarmList alarmList;

        if (cursor != null) {
            // If no row matches there is no alarm to read, and null is returned.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
        }
        String title = cursor.getString(cursor.getColumnIndex(TITLE));
        String millis = cursor.getString(cursor.getColumnIndex(ALARM_MILLIS));
        // The id argument is reused as given; when several rows share it, only the first row the
        // cursor returns is read.
        alarmList = new AlarmList(id, title, millis);

        cursor.close();
        return alarmList;
    }

    // 데이터 다 가져오는 메소드
    public ArrayList<AlarmList> getAlarmAll() {
        ArrayList<AlarmList> arrayList = new ArrayList<AlarmList>();

        // Ordering by id ascending keeps the alarms in caller-assigned id order; an empty table
        // skips the loop and returns an empty list.
        Cursor cursor = db.query(TABLE_NAME, FROM, null, null, null, null, ID + " ASC");
        if (cursor.moveToFirst()) {
            final int indexId = cursor.getColumnIndex(ID);
            final int indexTitle = cursor.getColumnIndex(TITLE);
            final int indexMillis = cursor.getColumnIndex(ALARM_MILLIS);
            do {
                int id = cursor.getInt(indexId);
                String title = cursor.getString(indexTitle);
                String millis = cursor.getString(indexMillis);
                AlarmList alarmList = new AlarmList(id, title, millis);
                arrayList.add(alarmList);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return arrayList;
    }

}
