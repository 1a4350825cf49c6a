/*
 * Opens the database named "RECORD" at version 3 and creates its record table the first time the
 * database is created.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDBHelper
  extends SQLiteOpenHelper
{
  private static final int DATABASE_VERSION = 3;
  private static final String TABLE_NAME = "RECORD";
  private final Context context;

  public RecordDBHelper(Context paramContext)
  {
    // TABLE_NAME is used here as the database name, so the database is "RECORD" while the table
    // inside it is record.
    super(paramContext, TABLE_NAME, null, DATABASE_VERSION);
    this.context = paramContext;
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    String str = "create table if not exists record (id integer primary key autoincrement,macadd varchar(200),deviceName varchar(200),deviceRoom varchar(200),insertTime long,content varchar(200),type integer,device varchar(200),extrainfo varchar)";
    paramSQLiteDatabase.execSQL(str);
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
  }
}
