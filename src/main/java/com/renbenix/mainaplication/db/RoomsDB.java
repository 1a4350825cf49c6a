/*
 * Writes and deletes rows of the rooms table, which pairs a MAC address with a room name, through
 * the shared DBOperation instance. Nothing here reads rows back.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;

public class RoomsDB
{
  public static final String CREATE_TABLE_SQL = "create table if not exists rooms (id integer primary key autoincrement,macadd varchar(200),roomName varchar(200))";
  private static final String DELETE_BY_MAC_SQL = "delete from rooms where macadd=?";
  private static final String DELETE_BY_NAME_SQL = "delete from rooms where roomName=?";
  public static final String DROP_TABLE_SQL = "drop table rooms ";
  private static final String INSERT_SQL = "insert into rooms (macadd,roomName) values (?,?)";
  public static final String SELECT_ALL_SQL = "select * from rooms ";
  private final Context context;
  private final DBOperation dbOperation;

  public RoomsDB(Context paramContext)
  {
    this.dbOperation = DBOperation.getInstance(paramContext);
    this.context = paramContext;
  }

  public void dropTable()
  {
    // Removes the whole rooms table, not just its rows.
    this.dbOperation.execute("drop table rooms ", new String[0]);
  }

  public void deleteByMac(String paramString)
  {
    this.dbOperation.executeInsert("delete from rooms where macadd=?", new String[]{paramString});
  }

  /**
   * The arguments are in reverse column order: the first argument is stored as roomName and the
   * second as macadd.
   */
  public void insert(String paramString1, String paramString2)
  {
    String str = "insert into rooms (macadd,roomName) values (?,?)";
    String[] arrayOfString = new String[2];
    arrayOfString[0] = paramString2;
    arrayOfString[1] = paramString1;
    this.dbOperation.executeUpdate(str, arrayOfString);
  }

  public void deleteByName(String paramString)
  {
    // Deletes every row with that room name, whatever its MAC address.
    this.dbOperation.executeInsert("delete from rooms where roomName=?", new String[]{paramString});
  }
}
