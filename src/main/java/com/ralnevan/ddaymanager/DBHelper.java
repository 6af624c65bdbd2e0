/*
 * Stores D-day entries in one SQLite table in dday_manager.db, where every field is non-null text
 * except the auto-increment _id. The constructor opens a single writable connection into the db
 * field, and every other method reuses it; on first open, when the file does not exist yet, that
 * call runs onCreate. insertData takes loose strings, while updateData takes a DdayList whose id
 * picks the row. The read methods turn cursor rows back into DdayList objects, with getDataAll
 * choosing its ORDER BY from an integer code and getLastData relying on _id growing with each
 * insert.
 */
package com.ralnevan.ddaymanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper so the framework compares the version stored in the database file with
 * VERSION and calls onCreate or onUpgrade as needed.
 */
public class DBHelper extends SQLiteOpenHelper {
    // 테이블 설정
    private static final String DB_NAME = "dday_manager.db";
    /**
     * These names are used both by CREATE_TABLE and by every query, so renaming one changes the
     * schema; an installed database only sees the change if VERSION is raised and onUpgrade
     * rebuilds the table.
     */
    private static final String TABLE_NAME = "ddays";
    /**
     * Row key used by updateData, deleteData and getData; getDataAll and getLastData also rely on
     * it growing with each insert.
     */
    private static final String ID = "_id";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String PRIORITY = "priority";
    private static final String ICON = "icon";
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private static final String ALARM = "alarm";
    private static final String DDAYSORT = "ddaysort";
    private static final String ALARM_TIME = "alarm_time";
    private static final String ALARM_CHECK = "alarm_check";

    // 테이블 목록 설정
    private static final String[] FROM = {ID, TITLE, TYPE, PRIORITY, ICON, YEAR, MONTH, DAY, ALARM, DDAYSORT, ALARM_TIME, ALARM_CHECK};

    // DB 만들기
    private static final int VERSION = 1;
    /**
     * Opened once in the constructor and shared by all methods, so no method here opens or reopens
     * a connection itself.
     */
    private SQLiteDatabase db;

    // 새로운 쿼리 만들기
    private static final String CREATE_TABLE =
        "CREATE TABLE " + TABLE_NAME + " (" + ID + " integer primary key autoincrement, " + TITLE + " text not null, " + TYPE + " text not null, " + PRIORITY + " text not null, " + ICON + " text not null, " + YEAR + " text not null, " + MONTH + " text not null, " + DAY + " text not null, " + ALARM + " text not null, " + DDAYSORT + " text not null, " + ALARM_TIME + " text not null, " + ALARM_CHECK + " text not null )";

    public DBHelper(Context context) {
        // A null factory means the default cursor implementation is used for every query.
        super(context, DB_NAME, null, VERSION);
        // Opening here means the table exists as soon as the object is built, because
        // getWritableDatabase runs onCreate or onUpgrade before returning.
        db = getWritableDatabase();
    }

    //테이블 생성하는 메소드
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; it is not called again on later
        // opens.
        db.execSQL(CREATE_TABLE);
    }

    // 테이블을 지우고 다시 만드는 메소드
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising VERSION lands here, and dropping the table discards every stored D-day before
        // onCreate rebuilds an empty one.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // 데이터 추가하기
    public boolean insertData(String title, String type, String priority, String icon, String year, String month, String day, String alarm, String ddaysort, String alarm_time, String alarm_check) {
        // _id is left out so SQLite assigns the next autoincrement value; every other column is
        // declared not null, so each argument must be non-null for the row to be accepted.
        ContentValues contentValues = new ContentValues();
        contentValues.put(TITLE, title);
        contentValues.put(TYPE, type);
        contentValues.put(PRIORITY, priority);
        contentValues.put(ICON, icon);
        contentValues.put(YEAR, year);
        contentValues.put(MONTH, month);
        contentValues.put(DAY, day);
        contentValues.put(ALARM, alarm);
        contentValues.put(DDAYSORT, ddaysort);
        contentValues.put(ALARM_TIME, alarm_time);
        contentValues.put(ALARM_CHECK, alarm_check);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // on a not-null violation.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }

    // 데이터 변경하는 메소드
    public boolean updateData(DdayList ddaylists) {
        // All eleven text columns are overwritten from the DdayList; only _id is left untouched,
        // because it is used to find the row.
        ContentValues contentValues = new ContentValues();
        contentValues.put(TITLE, ddaylists.getTitle());
        contentValues.put(TYPE, ddaylists.getType());
        contentValues.put(PRIORITY, ddaylists.getPriority());
        contentValues.put(ICON, ddaylists.getIcon());
        contentValues.put(YEAR, ddaylists.getYear());
        contentValues.put(MONTH, ddaylists.getMonth());
        contentValues.put(DAY, ddaylists.getDay());
        contentValues.put(ALARM, ddaylists.getAlarm());
        contentValues.put(DDAYSORT, ddaylists.getDdaySort());
        contentValues.put(ALARM_TIME, ddaylists.getAlarmTime());
        contentValues.put(ALARM_CHECK, ddaylists.getAlarmCheck());

        String whereClause = "_id=?";
        // Selection arguments are bound as text; the integer affinity of _id lets a value like "7"
        // still match the row with id 7.
        String[] whereArgs = {Integer.toString(ddaylists.getId())};
        int result = db.update(TABLE_NAME, contentValues, whereClause, whereArgs);
        // Because _id is the primary key, at most one row changes, so true means that id existed
        // and was rewritten.
        if (result > 0)
            return true;
        else
            return false;
    }

    // 데이터 삭제하는 메소드
    public boolean deleteData(int id) {
        String whereClause = "_id=?";
        String[] whereArgs = {Integer.toString(id)};
        // Returns false when no row had that id, which lets callers tell a missing entry from a
        // removed one.
        int result = db.delete(TABLE_NAME, whereClause, whereArgs);
        if (result > 0)
            return true;
        else
            return false;
    }

    // 전체 데이터 삭제하는 메소드
    public boolean deleteAll() {
        // Deletes every row in one statement; an already empty table gives a count of 0 and
        // therefore false.
        int result = db.delete(TABLE_NAME, null, null);
        if (result > 0)
            return true;
        else
            return false;
    }

    // 해당 데이터 가져오는 메소드
    public DdayList getData(int id) {
        // 쿼리 만들기
        String whereClause = ID + "=?";
        // Like the update and delete paths, the id is passed as a string argument rather than
        // concatenated into the SQL.
        String[] whereArgs = {String.valueOf(id)};
        Cursor cursor = db.query(TABLE_NAME, FROM, whereClause, whereArgs, null, null, null);
        DdayList ddaylists;

        if (cursor != null) {
            // Moves to the only row that can match, because _id is unique.
            cursor.moveToFirst();
        }
        String title = cursor.getString(cursor.getColumnIndex(TITLE));
        String type = cursor.getString(cursor.getColumnIndex(TYPE));
        String priority = cursor.getString(cursor.getColumnIndex(PRIORITY));
        String icon = cursor.getString(cursor.getColumnIndex(ICON));
        String year = cursor.getString(cursor.getColumnIndex(YEAR));
        String month = cursor.getString(cursor.getColumnIndex(MONTH));
        String day = cursor.getString(cursor.getColumnIndex(DAY));
        String alarm = cursor.getString(cursor.getColumnIndex(ALARM));
        String ddaysort = cursor.getString(cursor.getColumnIndex(DDAYSORT));
        String alarm_time = cursor.getString(cursor.getColumnIndex(ALARM_TIME));
        String alarm_check = cursor.getString(cursor.getColumnIndex(ALARM_CHECK));
        // The id argument is passed back into the DdayList as given; it is not read from the
        // cursor.
        ddaylists = new DdayList(id, title, type, priority, icon, year, month, day, alarm, ddaysort, alarm_time, alarm_check);

        // Closing the cursor here releases its window; the returned DdayList holds plain strings
        // and does not depend on it.
        cursor.close();
        return ddaylists;
    }

    // 마지막 데이터 가져오는 메소드
    public DdayList getLastData() {
        // 쿼리 만들기
        Cursor cursor = db.query(TABLE_NAME, FROM, null, null, null, null, ID + " ASC");
        DdayList ddaylists;

        if (cursor != null) {
            // Rows are ordered by _id ascending, so the last row has the highest _id, which with
            // autoincrement is the most recently inserted row still present.
            cursor.moveToLast();
        }
        // Unlike getData, the id has to be read from the row here, since the caller does not
        // supply one.
        int id = cursor.getInt(cursor.getColumnIndex(ID));
        String title = cursor.getString(cursor.getColumnIndex(TITLE));
        String type = cursor.getString(cursor.getColumnIndex(TYPE));
        String priority = cursor.getString(cursor.getColumnIndex(PRIORITY));
        String icon = cursor.getString(cursor.getColumnIndex(ICON));
        String year = cursor.getString(cursor.getColumnIndex(YEAR));
        String month = cursor.getString(cursor.getColumnIndex(MONTH));
        String day = cursor.getString(cursor.getColumnIndex(DAY));
        String alarm = cursor.getString(cursor.getColumnIndex(ALARM));
        String ddaysort = cursor.getString(cursor.getColumnIndex(DDAYSORT));
        String alarm_time = cursor.getString(cursor.getColumnIndex(ALARM_TIME));
        String alarm_check = cursor.getString(cursor.getColumnIndex(ALARM_CHECK));
        ddaylists = new DdayList(id, title, type, priority, icon, year, month, day, alarm, ddaysort, alarm_time, alarm_check);

        cursor.close();
        return ddaylists;
    }

    // 데이터 다 가져오는 메소드
    public ArrayList<DdayList> getDataAll(int sort) {
        // An unknown sort code matches none of the branches below, so the list is returned empty.
        ArrayList<DdayList> arrayList = new ArrayList<DdayList>();

        if(sort == 0) {
            // Code 0 orders by insertion through _id ascending; the column indexes are looked up
            // once before the loop, not once per row.
            Cursor cursor = db.query(TABLE_NAME, FROM, null, null, null, null, ID + " ASC");
            if (cursor.moveToFirst()) {
                final int indexId = cursor.getColumnIndex(ID);
                final int indexTitle = cursor.getColumnIndex(TITLE);
                final int indexType = cursor.getColumnIndex(TYPE);
                final int indexPriority = cursor.getColumnIndex(PRIORITY);
                final int indexIcon = cursor.getColumnIndex(ICON);
                final int indexYear = cursor.getColumnIndex(YEAR);
                final int indexMonth = cursor.getColumnIndex(MONTH);
                final int indexDay = cursor.getColumnIndex(DAY);
                final int indexAlarm = cursor.getColumnIndex(ALARM);
                final int indexDdaySort = cursor.getColumnIndex(DDAYSORT);
                final int indexAlarmTime = cursor.getColumnIndex(ALARM_TIME);
                final int indexAlarmCheck = cursor.getColumnIndex(ALARM_CHECK);
                // do/while is safe here because moveToFirst has already confirmed at least one
                // row.
                do {
                    int id = cursor.getInt(indexId);
                    String title = cursor.getString(indexTitle);
                    String type = cursor.getString(indexType);
                    String priority = cursor.getString(indexPriority);
                    String icon = cursor.getString(indexIcon);
                    String year = cursor.getString(indexYear);
                    String month = cursor.getString(indexMonth);
                    String day = cursor.getString(indexDay);
                    String alarm = cursor.getString(indexAlarm);
                    String ddaySort = cursor.getString(indexDdaySort);
                    String alarmTime = cursor.getString(indexAlarmTime);
                    String alarmCheck = cursor.getString(indexAlarmCheck);
                    DdayList ddaylists = new DdayList(id, title, type, priority, icon, year, month, day, alarm, ddaySort, alarmTime, alarmCheck);
                    arrayList.add(ddaylists);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else if (sort == 1) {
            // Code 1 sorts by title ascending using SQLite's default BINARY collation, so for
            // example "B" comes before "a".
            Cursor cursor = db.query(TABLE_NAME, FROM, null, null, null, null, TITLE + " ASC");
            if (cursor.moveToFirst()) {
                final int indexId = cursor.getColumnIndex(ID);
                final int indexTitle = cursor.getColumnIndex(TITLE);
                final int indexType = cursor.getColumnIndex(TYPE);
                final int indexPriority = cursor.getColumnIndex(PRIORITY);
                final int indexIcon = cursor.getColumnIndex(ICON);
                final int indexYear = cursor.getColumnIndex(YEAR);
                final int indexMonth = cursor.getColumnIndex(MONTH);
                final int indexDay = cursor.getColumnIndex(DAY);
                final int indexAlarm = cursor.getColumnIndex(ALARM);
                final int indexDdaySort = cursor.getColumnIndex(DDAYSORT);
                final int indexAlarmTime = cursor.getColumnIndex(ALARM_TIME);
                final int indexAlarmCheck = cursor.getColumnIndex(ALARM_CHECK);
                do {
                    int id = cursor.getInt(indexId);
                    String title = cursor.getString(indexTitle);
                    String type = cursor.getString(indexType);
                    String priority = cursor.getString(indexPriority);
                    String icon = cursor.getString(indexIcon);
                    String year = cursor.getString(indexYear);
                    String month = cursor.getString(indexMonth);
                    String day = cursor.getString(indexDay);
                    String alarm = cursor.getString(indexAlarm);
                    String ddaySort = cursor.getString(indexDdaySort);
                    String alarmTime = cursor.getString(indexAlarmTime);
                    String alarmCheck = cursor.getString(indexAlarmCheck);
                    DdayList ddaylists = new DdayList(id, title, type, priority, icon, year, month, day, alarm, ddaySort, alarmTime, alarmCheck);
                    arrayList.add(ddaylists);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else if (sort == 2) {
            // Code 2 is the reverse of code 1, with titles in descending byte order.
            Cursor cursor = db.query(TABLE_NAME, FROM, null, null, null, null, TITLE + " DESC");
            if (cursor.moveToFirst()) {
                final int indexId = cursor.getColumnIndex(ID);
                final int indexTitle = cursor.getColumnIndex(TITLE);
                final int indexType = cursor.getColumnIndex(TYPE);
                final int indexPriority = cursor.getColumnIndex(PRIORITY);
                final int indexIcon = cursor.getColumnIndex(ICON);
                final int indexYear = cursor.getColumnIndex(YEAR);
                final int indexMonth = cursor.getColumnIndex(MONTH);
                final int indexDay = cursor.getColumnIndex(DAY);
                final int indexAlarm = cursor.getColumnIndex(ALARM);
                final int indexDdaySort = cursor.getColumnIndex(DDAYSORT);
                final int indexAlarmTime = cursor.getColumnIndex(ALARM_TIME);
                final int indexAlarmCheck = cursor.getColumnIndex(ALARM_CHECK);
                do {
                    int id = cursor.getInt(indexId);
                    String title = cursor.getString(indexTitle);
                    String type = cursor.getString(indexType);
                    String priority = cursor.getString(indexPriority);
                    String icon = cursor.getString(indexIcon);
                    String year = cursor.getString(indexYear);
                    String month = cursor.getString(indexMonth);
                    String day = cursor.getString(indexDay);
                    String alarm = cursor.getString(indexAlarm);
                    String ddaySort = cursor.getString(indexDdaySort);
                    String alarmTime = cursor.getString(indexAlarmTime);
                    String alarmCheck = cursor.getString(indexAlarmCheck);
                    DdayList ddaylists = new DdayList(id, title, type, priority, icon, year, month, day, alarm, ddaySort, alarmTime, alarmCheck);
                    arrayList.add(ddaylists);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else if (sort == 3) {
            // priority is a text column, so this is a string comparison: with values "9" and "10",
            // descending order puts "9" first because '9' > '1'.
            Cursor cursor = db.query(TABLE_NAME, FROM, null, null, null, null, PRIORITY + " DESC");
            if (cursor.moveToFirst()) {
                final int indexId = cursor.getColumnIndex(ID);
                final int indexTitle = cursor.getColumnIndex(TITLE);
                final int indexType = cursor.getColumnIndex(TYPE);
                final int indexPriority = cursor.getColumnIndex(PRIORITY);
                final int indexIcon = cursor.getColumnIndex(ICON);
                final int indexYear = cursor.getColumnIndex(YEAR);
                final int indexMonth = cursor.getColumnIndex(MONTH);
                final int indexDay = cursor.getColumnIndex(DAY);
                final int indexAlarm = cursor.getColumnIndex(ALARM);
                final int indexDdaySort = cursor.getColumnIndex(DDAYSORT);
                final int indexAlarmTime = cursor.getColumnIndex(ALARM_TIME);
                final int indexAlarmCheck = cursor.getColumnIndex(ALARM_CHECK);
                do {
                    int id = cursor.getInt(indexId);
                    String title = cursor.getString(indexTitle);
                    String type = cursor.getString(indexType);
                    String priority = cursor.getString(indexPriority);
                    String icon = cursor.getString(indexIcon);
                    String year = cursor.getString(indexYear);
                    String month = cursor.getString(indexMonth);
                    String day = cursor.getString(indexDay);
                    String alarm = cursor.getString(indexAlarm);
                    String ddaySort = cursor.getString(indexDdaySort);
                    String alarmTime = cursor.getString(indexAlarmTime);
                    String alarmCheck = cursor.getString(indexAlarmCheck);
                    DdayList ddaylists = new DdayList(id, title, type, priority, icon, year, month, day, alarm, ddaySort, alarmTime, alarmCheck);
                    arrayList.add(ddaylists);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } else if (sort == 4) {
            // Code 4 sorts on the stored ddaysort text in ascending string order, which the caller
            // has to fill with values that compare correctly as text.
            Cursor cursor = db.query(TABLE_NAME, FROM, null, null, null, null, DDAYSORT + " ASC");
            if (cursor.moveToFirst()) {
                final int indexId = cursor.getColumnIndex(ID);
                final int indexTitle = cursor.getColumnIndex(TITLE);
                final int indexType = cursor.getColumnIndex(TYPE);
                final int indexPriority = cursor.getColumnIndex(PRIORITY);
                final int indexIcon = cursor.getColumnIndex(ICON);
                final int indexYear = cursor.getColumnIndex(YEAR);
                final int indexMonth = cursor.getColumnIndex(MONTH);
                final int indexDay = cursor.getColumnIndex(DAY);
                final int indexAlarm = cursor.getColumnIndex(ALARM);
                final int indexDdaySort = cursor.getColumnIndex(DDAYSORT);
                final int indexAlarmTime = cursor.getColumnIndex(ALARM_TIME);
                final int indexAlarmCheck = cursor.getColumnIndex(ALARM_CHECK);
                do {
                    int id = cursor.getInt(indexId);
                    String title = cursor.getString(indexTitle);
                    String type = cursor.getString(indexType);
                    String priority = cursor.getString(indexPriority);
                    String icon = cursor.getString(indexIcon);
                    String year = cursor.getString(indexYear);
                    String month = cursor.getString(indexMonth);
                    String day = cursor.getString(indexDay);
                    String alarm = cursor.getString(indexAlarm);
                    String ddaySort = cursor.getString(indexDdaySort);
                    String alarmTime = cursor.getString(indexAlarmTime);
                    String alarmCheck = cursor.getString(indexAlarmCheck);
                    DdayList ddaylists = new DdayList(id, title, type, priority, icon, year, month, day, alarm, ddaySort, alarmTime, alarmCheck);
                    arrayList.add(ddaylists);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The list is built fresh on each call, so changing it does not touch the database.
        return arrayList;
    }

}
