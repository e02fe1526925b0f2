/*
 * Records keyword search history in the notes table and lists the twenty newest entries. Unlike
 * CityService, addNote stores every call, including repeats and empty text, after the same
 * id-based trim; delete clears the table.
 */
package dbclass;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bean.NotesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的逻辑方法
 */
public class NotesService {
    DBOpenHelper dbOpenHelper;

    public NotesService(Context context) {
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * 添加一条搜索记录，记录超过20条时删除较早的记录.
     */
    public void addNote(NotesBean article) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(id) as shuliang,id from notes order by id desc ", null);
        int shuliang = 0;
        int maxid = 0;
        while (cursor.moveToNext()) {
            shuliang = cursor.getInt((cursor.getColumnIndex("shuliang")));
            maxid = cursor.getInt((cursor.getColumnIndex("id")));
        }
        // With maxid 45 the delete keeps ids 25 to 45, and the insert below then adds one more
        // row.
        if (shuliang > 20 && maxid > 20) {
            db.execSQL("delete from notes where id < " + (maxid - 20));
        }
        cursor.close();
        db.execSQL("insert into notes(content) values(?)", new Object[]{article.getConcet()});
    }

    public void delete() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from notes");
    }

    /**
     * 查询最近的20条搜索记录
     *
     * @return 以集合的形式返回
     */
    public List<NotesBean> getAllNoteList() {
        List<NotesBean> alist = new ArrayList<NotesBean>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // limit 0,20 skips no rows and takes twenty, so the list never exceeds twenty entries even
        // when the table holds more.
        Cursor cursor = db.rawQuery("select * from notes order by id desc limit 0,20", null);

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
