/*
 * Stores scenes in the scenes table and maps rows back to Scenes models. Each scene has a name, an
 * image id (held in the model as its mode), a generated unique id and a time. Reads always query
 * the database, with no cache, and only deleteByUniqueId notifies InfoSync.
 */
package com.renbenix.mainaplication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.net.InfoSync;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScenesDB
{
  public static final String CREATE_TABLE_SQL = "create table if not exists scenes (id integer primary key autoincrement,name varchar(200),imageid varchar(200),uniqueid varchar,updatetime long) ";
  private static final String DELETE_BY_UNIQUE_ID_SQL = "delete from scenes where uniqueid=?";
  private static final String DROP_TABLE_SQL = "drop table scenes";
  public static final String INSERT_SQL = "insert into scenes (name,imageid,uniqueid,updatetime) values (?,?,?,?)";
  private static final String SELECT_BY_NAME_SQL = "select * from scenes where name=? ";
  private static final String SELECT_BY_UNIQUE_ID_SQL = "select * from scenes where uniqueid=? ";
  public static final String SELECT_ALL_SQL = "select * from scenes ";
  public static final String UPDATE_BY_ID_SQL = "update scenes set uniqueid=?,updatetime=? where id=?";
  /**
   * Reads columns by position: 1 name, 2 imageid into mode, 3 uniqueid into sceneId. The integer
   * id and updatetime are not read, so loaded scenes carry no create time. A null or empty cursor
   * gives an empty list.
   */
  private final DBOperation.MappingCursor<Scenes> cursorMapper = new DBOperation.MappingCursor<Scenes>()
  {
    @Override
    public List<Scenes> map(Cursor paramCursor)
    {
      ArrayList<Scenes> localArrayList = new ArrayList<Scenes>();
      if ((paramCursor != null) && (paramCursor.getCount() > 0))
      {
        paramCursor.moveToFirst();
        do
        {
          Scenes localScenes = new Scenes();
          localScenes.setName(paramCursor.getString(1));
          localScenes.setMode(paramCursor.getString(2));
          localScenes.setSceneId(paramCursor.getString(3));
          localArrayList.add(localScenes);
        }
        while (paramCursor.moveToNext());
        LogManager.e("listsize " + localArrayList.size());
      }
      else
      {
        LogManager.e("cursor == null");
      }
      return localArrayList;
    }
  };
  private final DBOperation dbOperation;

  public ScenesDB(Context paramContext)
  {
    this.dbOperation = DBOperation.getInstance(paramContext);
  }

  public List<Scenes> getAll()
  {
    return this.dbOperation.query("select * from scenes ", null, this.cursorMapper);
  }

  public void deleteByUniqueId(String paramString)
  {
    // Looks the scene up before deleting it, so InfoSync still gets the scene's data; it receives
    // null when no row had that id.
    Scenes localScenes = getByUniqueId(paramString);
    String str = "delete from scenes where uniqueid=?";
    String[] arrayOfString = new String[1];
    // Concatenating with "" turns a null id into the text "null", which is then matched literally.
    arrayOfString[0] = (paramString + "");
    this.dbOperation.executeInsert(str, arrayOfString);
    InfoSync.onSceneDeleted(localScenes);
  }

  /**
   * Stores the given values as they are, while insert(Scenes) generates its own unique id and
   * time. InfoSync is not notified.
   */
  public void insert(String name, String imageId, String uniqueId, long updateTime)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("name", name);
    localContentValues.put("imageid", imageId);
    localContentValues.put("uniqueid", uniqueId);
    localContentValues.put("updatetime", Long.valueOf(updateTime));
    this.dbOperation.insert("scenes", localContentValues);
  }

  public Scenes getByUniqueId(String paramString)
  {
    String str = "select * from scenes where uniqueid=? ";
    String[] arrayOfString = new String[1];
    arrayOfString[0] = (paramString + "");
    List localList = this.dbOperation.query(str, arrayOfString, this.cursorMapper);
    // If several rows share the unique id, the first one returned is used.
    if (localList.size() > 0)
      return (Scenes)localList.get(0);
    return null;
  }

  public void insert(Scenes paramScenes)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("name", paramScenes.getName());
    localContentValues.put("imageid", paramScenes.getMode());
    Random localRandom = new Random();
    // The unique id is a random number below 99999 followed by the current milliseconds; for
    // example, 42 and 5000 give "425000".
    String str1 = "" + localRandom.nextInt(99999) + System.currentTimeMillis();
    String str2 = str1;
    localContentValues.put("uniqueid", str2);
    paramScenes.setCreateTime(System.currentTimeMillis());
    long l = paramScenes.getCreateTime();
    localContentValues.put("updatetime", Long.valueOf(l));
    this.dbOperation.insert("scenes", localContentValues);
    // Writes the generated id back to the caller's Scenes, so the model carries the same id as the
    // stored row.
    paramScenes.setSceneId(str2);
  }

  /**
   * Same steps as insert(Scenes): a random-plus-time unique id, the create time stored as
   * updatetime, and the id set on the model after the insert.
   */
  public void add(Scenes paramScenes)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("name", paramScenes.getName());
    localContentValues.put("imageid", paramScenes.getMode());
    String str = "" + new Random().nextInt(99999) + System.currentTimeMillis();
    localContentValues.put("uniqueid", str);
    paramScenes.setCreateTime(System.currentTimeMillis());
    localContentValues.put("updatetime", Long.valueOf(paramScenes.getCreateTime()));
    this.dbOperation.insert("scenes", localContentValues);
    paramScenes.setSceneId(str);
  }

  public Scenes getByName(String paramString)
  {
    String str = "select * from scenes where name=? ";
    String[] arrayOfString = new String[1];
    arrayOfString[0] = (paramString + "");
    List localList = this.dbOperation.query(str, arrayOfString, this.cursorMapper);
    if (localList.size() > 0)
      return (Scenes)localList.get(-1 + localList.size());
    return null;
  }
}
