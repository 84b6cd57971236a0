/*
 * Keeps vocabulary words and saved list positions in a local SQLite database with two tables,
 * word_table and list_position_table. Android runs onCreate to build the schema the first time a
 * database handle is requested. Each method then gets its own handle before it writes or reads.
 * Rows are matched by their autoincrement id, so callers keep the id an insert returns in order to
 * update or delete that row later.
 */
package com.example.mrguo.cet6word2.WordDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WordDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "CET_SIX.db";
    /**
     * Raising this value makes Android call onUpgrade on the next open. That drops both tables and
     * recreates them empty, losing all saved words and positions.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String WORD_ID = "word_id";  //单词索引
    public static final String WORD_ENGLISH = "word_english";  //单词
    public static final String WORD_PHONETIC = "word_phonetic";  //音标
    public static final String WORD_EXPLAINATION = "word_explaination";  //解释
    public static final String WORD_STATE = "word_state";  //单词状态（已掌握，未掌握，已收藏）

    public static final String LIST_POSITION_ID = "list_position_id";  //索引
    public static final String LIST_PASSEDLIST_POSITION = "passedList_position";  //“已掌握”页面位置
    public static final String LIST_WORDLIST_POSITION = "wordList_position";  //“全部”页面位置
    public static final String LIST_FAVOURITELIST_POSITION = "favouriteList_position";  //“收藏”页面位置

    public WordDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The state column takes whatever integer callers pass, because the database puts no limit
        // on it.
        String sqlWord = "CREATE TABLE word_table (" +
                WORD_ID + " INTEGER primary key autoincrement, " +
                WORD_ENGLISH + " text, " +
                WORD_PHONETIC + " text, " +
                WORD_EXPLAINATION + "  text, " +
                WORD_STATE + " INTEGER);";
        // Nothing limits this table to a single row, so callers decide which row id holds the
        // positions they read or update.
        String sqlListPosition = "CREATE TABLE list_position_table (" +
                LIST_POSITION_ID + " INTEGER primary key autoincrement, " +
                LIST_PASSEDLIST_POSITION + " INTEGER, " +
                LIST_WORDLIST_POSITION + " INTEGER, " +
                LIST_FAVOURITELIST_POSITION + " INTEGER);";
        db.execSQL(sqlWord);
        db.execSQL(sqlListPosition);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS stops the drop from failing when a table is absent, and onCreate then rebuilds
        // both tables.
        db.execSQL("DROP TABLE IF EXISTS word_table");
        db.execSQL("DROP TABLE IF EXISTS list_position_table");
        onCreate(db);
    }

    //添加单词
    public long insertToWordTable(String english, String phonetic, String explaination, int state) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(WORD_ENGLISH, english);
        cv.put(WORD_PHONETIC, phonetic);
        cv.put(WORD_EXPLAINATION, explaination);
        cv.put(WORD_STATE, state);
        // Returns the new row's word_id, or -1 if the insert fails.
        return db.insert("word_table", null, cv);
    }

    //通过单词id删除
    public void deleteInWordTable(int id) {
        SQLiteDatabase db = getWritableDatabase();
        String where = WORD_ID + " = ?";
        // The id is bound as an argument rather than joined into the SQL text; an id with no
        // matching row deletes nothing.
        String[] whereValue = { Integer.toString(id) };
        db.delete("word_table", where, whereValue);
    }

    //通过单词id改变单词状态(已掌握， 未掌握，已收藏)
    public void updateWordState(int id, int state) {
        SQLiteDatabase db = getWritableDatabase();
        String where = WORD_ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        ContentValues cv = new ContentValues();
        cv.put(WORD_STATE, state);
        // Only the state column changes and the other fields stay as they are; an unknown id
        // updates nothing and raises no error.
        db.update("word_table", cv, where, whereValue);
    }

    //获取全部单词
    public Cursor getQueryFromWordTable() {
        SQLiteDatabase db = getReadableDatabase();
        // Null columns, selection and ordering return every row with all columns, in no guaranteed
        // order; the caller must close the cursor.
        return db.query("word_table", null, null, null, null, null, null);
    }

    //添加列表项目位置
    public long insertToListPositionTable(int passedList_position, int wordList_position, int favouriteList_position) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LIST_PASSEDLIST_POSITION, passedList_position);
        cv.put(LIST_WORDLIST_POSITION, wordList_position);
        cv.put(LIST_FAVOURITELIST_POSITION, favouriteList_position);
        return db.insert("list_position_table", null, cv);
    }

    //删除列表项目位置
    public void deleteInListPositionTable(int id) {
        SQLiteDatabase db = getWritableDatabase();
        String where = LIST_POSITION_ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        db.delete("list_position_table", where, whereValue);
    }

    //更新列表位置
    public void updateInListPositionTable(int id, int passedList_position, int wordList_position, int favouriteList_position) {
        SQLiteDatabase db = getWritableDatabase();
        String where = LIST_POSITION_ID + " = ?";
        String[] whereValue = { Integer.toString(id) };
        ContentValues cv = new ContentValues();
        cv.put(LIST_PASSEDLIST_POSITION, passedList_position);
        cv.put(LIST_WORDLIST_POSITION, wordList_position);
        cv.put(LIST_FAVOURITELIST_POSITION, favouriteList_position);
        // All three positions are overwritten together, so callers must also pass the current
        // values for lists they are not changing.
        db.update("list_position_table", cv, where, whereValue);
    }

    //获取列表项目位置
    public Cursor getQueryFromListPositionTable() {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("list_position_table", null, null, null, null, null, null);
    }
}
