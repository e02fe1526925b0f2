/*
 * Keeps a de-duplicated city search history in the city table of the database that DBOpenHelper
 * opens. addNote trims old rows by id, then inserts the text only if no row already holds it.
 * getAllNoteList reads every row back newest first, and delete empties the table. All three
 * methods reach the database through the one helper made in the constructor.
 */
package dbclass;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bean.NotesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市历史搜索的逻辑方法
 *
 */
public class CityService {
    DBOpenHelper dbOpenHelper;

    public CityService(Context context) {
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * 添加一条城市搜索记录：记录超过20条时删除较早的记录，内容已存在时不再重复插入.
     */
    public void addNote(NotesBean article) {
        // Empty text is never stored; the method returns before touching the database.
        if (article.getConcet().equals("")) {
            return;
        }
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // An aggregate without GROUP BY yields one row, so the loop runs once and shuliang is the
        // row count; with no rows it stays 0 and trimming is skipped.
        Cursor cursor = db.rawQuery("select count(id) as shuliang,id from city order by id desc ", null);
        int shuliang = 0;
        int maxid = 0;
        while (cursor.moveToNext()) {
            shuliang = cursor.getInt((cursor.getColumnIndex("shuliang")));
            maxid = cursor.getInt((cursor.getColumnIndex("id")));
        }
        cursor.close();
        // Trimming runs before the insert: with maxid 30 it deletes ids below 10, keeping ids 10
        // to 30.
        if (shuliang > 20 && maxid > 20) {
            db.execSQL("delete from city where id < " + (maxid - 20));
        }
        int count = 0;
        Cursor cursor2 = db.rawQuery("select * from city where content = ? order by id desc ", new String[]{article.getConcet()});
        while (cursor2.moveToNext()) {
            count++;
        }
        cursor2.close();
        // The text is inserted only when no row holds it, so searching a city again keeps its old
        // id and its place in the list.
        if (count == 0)
            db.execSQL("insert into city(content) values(?)", new Object[]{article.getConcet()});
    }

    /**
     * Clears every row, but the AUTOINCREMENT counter keeps rising, so new ids continue above the
     * old ones.
     */
    public void delete() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from city");
    }

    /**
     * 查询所有的城市搜索记录
     *
     * @return 以集合的形式返回
     */
    public List<NotesBean> getAllNoteList() {
        List<NotesBean> alist = new ArrayList<NotesBean>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Newest first by the autoincrement id. addNote writes only content, so _id is null for
        // rows it added; the key is read from id.
        Cursor cursor = db.rawQuery("select * from city order by id desc", null);

        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            NotesBean notes = new NotesBean();
            notes.setId(id);
            notes.setConcet(content);
            alist.add(notes);
        }
        cursor.close();
        return alist;
    }
}
