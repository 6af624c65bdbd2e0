/*
 * Stores display settings for home-screen widgets in one SQLite table, one row per widget id with
 * twelve integer columns. The constructor opens a writable database at once and keeps it in db, so
 * every insert, update, delete and query method reuses that one handle. Rows are written from
 * loose arguments (insertWidget) or from a WidgetList (updateWidget). They are read back either as
 * cursors placed on the first match or as a list of WidgetList objects ordered by id. onUpgrade
 * brings older databases up to date by adding the columns each older version lacked.
 */
package com.ralnevan.ddaymanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelperWidget extends SQLiteOpenHelper {
    private static final String DB_NAME = "dday_manager_widget.db";
    private static final int VERSION = 3;
    private static final String TABLE_NAME = "widget_list";

    private static final String ID = "id";
    private static final String DB_ID = "db_id";
    private static final String SIZE_TITLE = "size_title";
    private static final String COLOR_TITLE = "color_title";
    private static final String SIZE_DDAY = "size_dday";
    private static final String COLOR_DDAY = "color_dday";
    private static final String WIDGET_BG = "widget_bg";
    private static final String BG_TYPE = "bg_type";
    private static final String BG_COLOR = "bg_color";
    private static final String BG_ALPHA = "bg_alpha";
    private static final String ICON_DISP = "icon_disp";
    private static final String DATE_DISP = "date_disp";

    /**
     * Lists every column in the same order as CREATE_TABLE and serves as the projection for each
     * query, so a new column must be added here, in CREATE_TABLE and in onUpgrade.
     */
    private static final String[] FROM = {
            ID, DB_ID, SIZE_TITLE, COLOR_TITLE, SIZE_DDAY, COLOR_DDAY, WIDGET_BG,
            BG_TYPE, BG_COLOR, BG_ALPHA, ICON_DISP, DATE_DISP
    };

    private static final String WHERE_ID_IS = ID + "=?";
    private static final String WHERE_DBID_IS = DB_ID + "=?";

    /**
     * No column is declared as a key or unique, so two rows may share an id; update and delete by
     * id then affect every matching row.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    ID + " integer, " +
                    DB_ID + " integer, " +
                    SIZE_TITLE + " integer, " +
                    COLOR_TITLE + " integer, " +
                    SIZE_DDAY + " integer, " +
                    COLOR_DDAY + " integer, " +
                    WIDGET_BG + " integer, " +
                    BG_TYPE + " integer, " +
                    BG_COLOR + " integer, " +
                    BG_ALPHA + " integer, " +
                    ICON_DISP + " integer, " +
                    DATE_DISP + " integer " +
                    ")";

    private SQLiteDatabase db;

    public DBHelperWidget(Context context) {
        super(context, DB_NAME, null, VERSION);
        // Opening here runs onCreate or onUpgrade on first use, and every method below relies on
        // db already being open.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    // OLD_VERSION이 NEW_VERSION보다 작으면 호출됨
    @Override
    public void onUpgrade(SQLiteDatabase db, int bdOldVersion, int bdNewVersion) {
        switch(bdOldVersion) {
            // Version 1 lacked the last five columns, so all of them are added. They get a default
            // but no declared type, so existing rows read back those defaults. The break keeps
            // this case from falling into case 2, which would add DATE_DISP a second time and make
            // the ALTER fail.
            case 1:
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + BG_TYPE + " default 1;");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + BG_COLOR + " default 4278190080;");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + BG_ALPHA + " default 255;");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + ICON_DISP + " default 1;");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + DATE_DISP + " default 1;");
                break;
            // Version 2 lacked only DATE_DISP; any other old version matches no case and is left
            // unchanged.
            case 2:
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + DATE_DISP + " default 1;");
                break;
        }
    }

    public boolean insertWidget(int id, int db_id, int size_title, int color_title, int size_dday, int color_dday,
                                int widget_bg, int bg_type, int bg_color, int bg_alpha, int icon_disp, int date_disp) {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(DB_ID, db_id);
        values.put(SIZE_TITLE, size_title);
        values.put(COLOR_TITLE, color_title);
        values.put(SIZE_DDAY, size_dday);
        values.put(COLOR_DDAY, color_dday);
        values.put(WIDGET_BG, widget_bg);
        values.put(BG_TYPE, bg_type);
        values.put(BG_COLOR, bg_color);
        values.put(BG_ALPHA, bg_alpha);
        values.put(ICON_DISP, icon_disp);
        values.put(DATE_DISP, date_disp);

        // insert returns the new row id or -1 on error, so true means a row was written; a
        // repeated id is not rejected.
        return db.insert(TABLE_NAME, null, values) != -1;
    }

    public boolean updateWidget(WidgetList widget) {
        ContentValues values = new ContentValues();

        values.put(ID, widget.getId());
        values.put(DB_ID, widget.getDBId());
        values.put(SIZE_TITLE, widget.getSizeTitle());
        values.put(COLOR_TITLE, widget.getColorTitle());
        values.put(SIZE_DDAY, widget.getSizeDday());
        values.put(COLOR_DDAY, widget.getColorDday());
        values.put(WIDGET_BG, widget.getWidgetBG());
        values.put(BG_TYPE, widget.getBGType());
        values.put(BG_COLOR, widget.getBGColor());
        values.put(BG_ALPHA, widget.getBGAlpha());
        values.put(ICON_DISP, widget.getIconDisp());
        values.put(DATE_DISP, widget.getDateDisp());

        // The widget's id is both the match key and one of the written values, so this method
        // cannot change a row's id.
        String[] whereArgs = { Integer.toString(widget.getId()) };  // Where id = id

        int count = db.update(TABLE_NAME, values, WHERE_ID_IS, whereArgs);
        // A count of 0 means no row had that id; no row is inserted in that case.
        return count > 0;
    }

    public boolean deleteWidget(int id) {
        String[] whereArgs = {Integer.toString(id)};

        int count = db.delete(TABLE_NAME, WHERE_ID_IS, whereArgs);
        return count > 0;
    }

    public boolean deleteWidgetByDBID(int db_id) {
        String[] whereArgs = {Integer.toString(db_id)};

        int count = db.delete(TABLE_NAME, WHERE_DBID_IS, whereArgs);
        return count > 0;
    }

    public boolean deleteAll() {
        // A null where clause removes every row; the result is false when the table was already
        // empty.
        int count = db.delete(TABLE_NAME, null, null);
        return count > 0;
    }

    public Cursor getWidget(int id) {
        String[] whereArgs = {String.valueOf(id)};

        Cursor c = db.query(TABLE_NAME, FROM, WHERE_ID_IS, whereArgs, null, null, null);
        // The caller gets a cursor already on the first match and must close it; with no match the
        // cursor is empty and moveToFirst leaves nothing to read.
        if (c != null) c.moveToFirst();

        return c;
    }

    public Cursor getWidgetByDBID(int db_id) {
        String[] whereArgs = {String.valueOf(db_id)};

        Cursor c = db.query(TABLE_NAME, FROM, WHERE_DBID_IS, whereArgs, null, null, null);
        // Several rows can share one db_id; the cursor is placed on the first of them, and the
        // caller must close it.
        if (c != null) c.moveToFirst();

        return c;
    }

    public int getWidgetCount() {
        int count;
        // The row count comes from running the full query and reading the cursor's size.
        Cursor c = db.query(TABLE_NAME, FROM, null, null, null, null, "id ASC");

        count = c.getCount();
        c.close();
        return count;
    }

    public ArrayList<WidgetList> getWidgetAll() {
        int id;
        int db_id;
        int size_title;
        int color_title;
        int size_dday;
        int color_dday;
        int widget_bg;
        int bg_type;
        int bg_color;
        int bg_alpha;
        int icon_disp;
        int date_disp;

        ArrayList<WidgetList> widgetList = new ArrayList<>();
        Cursor c = db.query(TABLE_NAME, FROM, null, null, null, null, "id ASC");

        // On an empty table moveToFirst is false, the loop is skipped and an empty list is
        // returned.
        if (c.moveToFirst()) {
            // Column positions do not change between rows, so they are looked up once before the
            // loop.
            int idId = c.getColumnIndex(ID);
            int idDBId = c.getColumnIndex(DB_ID);
            int idSizeTitle = c.getColumnIndex(SIZE_TITLE);
            int idColorTitle = c.getColumnIndex(COLOR_TITLE);
            int idSizeDday = c.getColumnIndex(SIZE_DDAY);
            int idColorDday = c.getColumnIndex(COLOR_DDAY);
            int idWidgetBG = c.getColumnIndex(WIDGET_BG);
            int idBGType = c.getColumnIndex(BG_TYPE);
            int idBGColor = c.getColumnIndex(BG_COLOR);
            int idBGAlpha = c.getColumnIndex(BG_ALPHA);
            int idIconDisp = c.getColumnIndex(ICON_DISP);
            int idDateDisp = c.getColumnIndex(DATE_DISP);

            do {
                id = c.getInt(idId);
                db_id = c.getInt(idDBId);
                size_title = c.getInt(idSizeTitle);
                color_title = c.getInt(idColorTitle);
                size_dday = c.getInt(idSizeDday);
                color_dday = c.getInt(idColorDday);
                widget_bg = c.getInt(idWidgetBG);
                bg_type = c.getInt(idBGType);
                bg_color = c.getInt(idBGColor);
                bg_alpha = c.getInt(idBGAlpha);
                icon_disp = c.getInt(idIconDisp);
                date_disp = c.getInt(idDateDisp);

                // The argument order must match the WidgetList constructor, since every value is a
                // plain int and a swap would not be caught at compile time.
                widgetList.add(new WidgetList(id, db_id, size_title, color_title, size_dday, color_dday, widget_bg, bg_type, bg_color, bg_alpha, icon_disp, date_disp));
            }
            while (c.moveToNext());
        }
        // The list holds only int values, so the cursor can be closed before returning.
        c.close();

        return widgetList;
    }
}
