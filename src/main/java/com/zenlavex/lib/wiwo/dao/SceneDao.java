/*
 * Stores and reads scene rows (sceneIndex, sceneName, picId) in the "scene" table through the
 * shared DBHelper. Every method opens a database from the helper, runs its SQL and closes the
 * database in a finally block, all while holding one shared monitor. Exceptions are caught and
 * printed rather than thrown, except non-SQL errors in delSceneBySceneNo, so callers see default
 * results such as 1, null, an empty list or 0. Deleting a scene also removes its scenebind rows in
 * the same transaction. obtainSceneIndex hands out a seconds-based index not yet used in the
 * table.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.Scene;
import com.zenlavex.lib.wiwo.data.DBHelper;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene实例类的增删改查操作
 */
public class SceneDao {

    /**
     * Obtained from DBHelper.getInstance, so all SceneDao objects built from the same context draw
     * their databases from the same helper.
     */
    private DBHelper helper;
    /**
     * Used only by the log calls in insScene.
     */
    private String TAG = "SceneDao";

    public SceneDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 添加某个情景
     *
     * @param scene
     * @return 0添加成功, 1添加失败
     */
    public int insScene(Scene scene) {
        // Starts as failure, so an exception before the insert finishes returns 1.
        int result = 1;
        // String literals are interned, so every SceneDao instance, and any other code that locks
        // on the same literal, shares this one monitor, and all these calls run one at a time.
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                ContentValues values = new ContentValues();
                values.put("sceneIndex", scene.getSceneIndex());
                values.put("sceneName", scene.getSceneName());
                values.put("picId", scene.getPicId());
                // SQLiteDatabase.insert returns the new row id, or -1 on error, which the check
                // below treats as failure.
                int ret = (int) db.insert("scene", null, values);
                if (ret < 0) {
                    LibLog.e(TAG, "insScene(),添加情景失败");
                    result = 1;
                } else {
                    result = 0;
                    LibLog.i(TAG, "insScene(),添加情景成功"+scene.getSceneIndex()+"--"+scene.getSceneName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // The database is closed after every call, and the next call opens it again
                    // through the helper.
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * 批量添加情景
     *
     * @param scene_list 要添加的情景集合
     */
    public void insScenes(List<Scene> scene_list) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // All rows go into one transaction, so the batch commits together.
                db.beginTransaction(); // 手动设置开始事务
                // One ContentValues is reused, and each put overwrites the same three keys, so
                // each insert sees only the current item's values.
                ContentValues values = new ContentValues();
                for (Scene item : scene_list) {
                    values.put("sceneIndex", item.getSceneIndex());
                    values.put("sceneName", item.getSceneName());
                    values.put("picId", item.getPicId());
                    db.insert("scene", null, values);
                }
                // A failing insert returns -1 instead of throwing, so such rows are skipped and
                // the batch still commits. An empty list commits an empty transaction.
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 删除某个情景
     *
     * @param scene_no 要删除的情景编号
     */
    public void delSceneBySceneNo(int scene_no) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                if (db != null) {
                    // Both deletes share a transaction. If either execSQL throws before
                    // setTransactionSuccessful, endTransaction in the finally block rolls both
                    // back.
                    db.beginTransaction();
                    try {
                        db.execSQL(
                                "delete from scene where sceneIndex = ?",
                                new Object[]{scene_no});
                        db.execSQL(
                                "delete from scenebind where sceneIndex = ?",
                                new Object[]{scene_no});
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Null is passed because no cursor is opened in this method.
                DBHelper.close(db, null);
            }
        }
    }

    /**
     * 更新某个情景名称和图片ID
     *
     * @param scene_no      情景index
     * @param new_scene_name 新名称
     * @param new_pic_id    新图片ID
     */
    public void updScene(int scene_no, String new_scene_name, int new_pic_id) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // If no row has this sceneIndex, nothing changes and no error is raised.
                db.execSQL("update scene set sceneName = ?, picId = ? where sceneIndex = ?",
                        new Object[]{new_scene_name, new_pic_id, scene_no});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, null);
            }
        }
    }

    /**
     * 根据情景Id,获得情景 information
     *
     * @param scene_no 要查询的情景编号
     * @return 获得的Scene实例对象
     */
    public Scene selSceneBySceneNo(int scene_no) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Scene scene = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery(
                        "select * from scene where sceneIndex=?",
                        new String[]{scene_no + ""});
                // Only the first matching row is read. With no match the method returns null.
                if (cursor.moveToFirst()) {
                    scene = new Scene();
                    // Columns are looked up by name, so their order in the table does not matter.
                    scene.setSceneIndex(cursor.getInt(cursor.getColumnIndex("sceneIndex")));
                    scene.setSceneName(cursor.getString(cursor.getColumnIndex("sceneName")));
                    scene.setPicId(cursor.getInt(cursor.getColumnIndex("picId")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return scene;
        }
    }

    /**
     * 根据情景名字, 获得情景 information
     *
     * @param scene_name 要查询的情景名称
     * @return 获得的Scene实例对象
     */
    public Scene selSceneBySceneName(String scene_name) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Scene scene = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select * from scene where sceneName=?",
                        new String[]{scene_name + ""});
                if (cursor.moveToFirst()) {
                    scene = new Scene();
                    scene.setSceneIndex(cursor.getInt(cursor.getColumnIndex("sceneIndex")));
                    scene.setSceneName(cursor.getString(cursor.getColumnIndex("sceneName")));
                    scene.setPicId(cursor.getInt(cursor.getColumnIndex("picId")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return scene;
        }
    }

    /**
     * 获取分配的情景编号
     *
     * @return 编号Id
     */
    public int obtainSceneIndex() {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            // 以当前时间(秒)作为编号
            int newSceneIndex = (int) (System.currentTimeMillis() / 1000);
            try {
                db = helper.getReadDb();
                db.beginTransaction();
                // Up to 10 tries. Each collision sleeps one second and takes a fresh seconds
                // value, which is later than the one that collided. The value taken after the
                // tenth collision is returned without being checked.
                for (int i = 0; i < 10; i++) {
                    // 查询数据库中是否已存在此编号
                    cursor = db.rawQuery("select * from scene where sceneIndex = "
                            + newSceneIndex, null);
                    if (!cursor.moveToFirst()) {
                        // 如果不存在此编号,则关闭cursor,然后退出循环
                        cursor.close();
                        break;
                    }
                    // 让线程休眠一秒
                    Thread.sleep(1000);
                    // 获取新的编号
                    newSceneIndex = (int) (System.currentTimeMillis() / 1000);
                    // 然后关闭cursor
                    cursor.close();
                }
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
                // Covers a cursor left open when an exception is thrown in the middle of the loop.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // On an exception, the last computed value is still returned.
            return newSceneIndex;
        }
    }

    /**
     * 查询所有情景
     *
     * @return 查询到的Scene集合
     */
    public List<Scene> selAllScene() {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            List<Scene> scene_list = new ArrayList<Scene>();
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select * from scene", null);
                // moveToNext starts before the first row, so every row is visited. An empty table
                // yields an empty list.
                while (cursor.moveToNext()) {
                    Scene scene = new Scene();
                    scene.setSceneIndex(cursor.getInt(cursor.getColumnIndex("sceneIndex")));
                    scene.setSceneName(cursor.getString(cursor.getColumnIndex("sceneName")));
                    scene.setPicId(cursor.getInt(cursor.getColumnIndex("picId")));
                    // If an exception occurs partway through, the scenes added so far are still
                    // returned.
                    scene_list.add(scene);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return scene_list;
        }
    }

    /**
     * 查询数据库中的情景数目
     *
     * @return 情景数目
     */
    public int selSceneNum() {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            int scene_num = 0;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select count(*) from scene", null);
                // count(*) returns exactly one row, so this loop reads it once.
                while (cursor.moveToNext()) {
                    scene_num = cursor.getInt(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            // Stays 0 if the query fails.
            return scene_num;
        }
    }

}
