/*
 * Gives static access to one shared SQLite database, which is copied from a raw resource on first
 * use and then kept open. config must run before createAndOpenDatabase, which reads the path, name
 * and resource id it sets. Each public data method takes DB_LOCK, opens the database through
 * createAndOpenDatabase, and then either runs statements in a transaction (excute, newSequence) or
 * reads rows through the private query helper into a DataTable, a single value, or Model objects.
 * Most failures are logged and rethrown as DatabaseException.
 */
package com.garneno.android.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garneno.android.platform.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class DbFoundation {
  /**
   * Cached connection, returned as long as it is open; otherwise createAndOpenDatabase opens the
   * file again.
   */
  private static volatile SQLiteDatabase database=null;
  /**
   * DB_NAME is appended to this by plain string concatenation, so the directory path must end with
   * its separator.
   */
  private static String DB_PATH=null;
  private  static String DB_NAME=null;
  /**
   * Raw resource whose bytes seed the database file when the file does not exist yet.
   */
  private  static int DB_RESOURCE_ID = 0;
  private static final int BUFFER_SIZE = 400000;
  /**
   * Monitor that serializes the data methods below; createAndOpenDatabase locks on the class
   * instead.
   */
  private static volatile Object DB_LOCK=new Object();


  /**
   * Must run before the first open; once a connection is cached and open, new values here have no
   * effect because that connection is returned first.
   */
  public static void config(String dbPath, String dbName, int dbResourceId){
    DB_PATH=dbPath;
    DB_NAME=dbName;
    DB_RESOURCE_ID=dbResourceId;
  }

  /**
   * Synchronized on the class so two threads cannot both see the file missing and copy the seed at
   * the same time.
   */
  public synchronized static SQLiteDatabase createAndOpenDatabase(Context context) throws DatabaseException {
    if (database!=null&&database.isOpen())
      return database;
    InputStream is = null;
    OutputStream os = null;
    // Starts true so an existing file is never deleted in finally; it is false only while a copy
    // is under way.
    boolean copied = true;
    try {
      // 获取数据库文件路径
      File dbFilePathFile = new File(DB_PATH);
      if (!dbFilePathFile.exists())
        dbFilePathFile.mkdirs(); // 创建文件路径

      // 判断数据库文件是否存在
      File dbFile = new File(DB_PATH + DB_NAME);
      if (!dbFile.exists()) {// 不存在的话，就把raw里面的数据写到该文件中
        copied = false;
        dbFile.createNewFile();

        // 获取资源中的数据库文件
        is = context.getResources().openRawResource(DB_RESOURCE_ID);
        // 创建输出流
        os = new FileOutputStream(dbFile);
        // 文件写操作
        byte[] buffer = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
        while ((length = is.read(buffer)) != -1) {
          os.write(buffer, 0, length);
        }
        copied = true;
        Log.w(DbFoundation.class.getName(),"create database success!");
      }
      // 打开数据库文件
      database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
      return database;
    } catch (IOException e) {
      Log.w(DbFoundation.class.getName(),"create database error!"+e.getMessage());
      throw new DatabaseException("create database error!", e);
    } finally {
      IOUtils.closeIO(is,os);
      // A failed or partial copy is removed, so the next open copies again.
      if (!copied)
        new File(DB_PATH + DB_NAME).delete();
    }
  }

  /**
   * Returns the next value of the named counter in tb_id_creator and stores it. Example: stored
   * id_value 5 reads back as 6, the UPDATE writes 6, and 6 is returned; an unknown name inserts 1
   * and returns 1.
   */
  public static int newSequence(Context context, String idName, String idDesc) throws DatabaseException {
    synchronized (DB_LOCK){
      SQLiteDatabase database=null;
      Cursor cursor = null;
      try {
        database = createAndOpenDatabase(context);
        //get new id value
        int currentId = -1;
        try {
          cursor = database.rawQuery("select id_value+1 from tb_id_creator where id_name=?",
              new String[]{idName});
          if (cursor.moveToNext()) {
            currentId = cursor.getInt(0);
          }
        } finally {
          if (cursor != null)
            try {
              cursor.close();
            } catch (Exception ex) {
            }
        }

        // The read runs before the transaction starts, so only the write below is transactional;
        // DB_LOCK keeps other calls in this class from interleaving.
        database.beginTransaction();

        // Also taken when the stored value is -1 or lower, since id_value+1 is then not positive
        // and the counter restarts at 1.
        if (currentId <= 0) {
          database.execSQL("INSERT OR REPLACE INTO tb_id_creator(id_name,id_desc,id_value)VALUES(?,?,1)",
              new Object[]{idName, idDesc});
          currentId = 1;
        } else
          database.execSQL("UPDATE tb_id_creator set id_value=id_value+1 where id_name=?",
              new Object[]{idName});

        // endTransaction in finally commits only if this line was reached; otherwise it rolls
        // back.
        database.setTransactionSuccessful();
        return currentId;
      } catch (Exception e) {
        Log.w(DbFoundation.class.getName(),"newSequence error"+e.getMessage());
        throw new DatabaseException("newSequence error", e);
      } finally {
        // If createAndOpenDatabase or the read throws, no transaction was begun and none is ended.
        if (database != null && database.inTransaction())
          database.endTransaction();
      }
    }
  }

  /**
   * Runs every command in one transaction, so one failure rolls back those already executed. A
   * null iterable does nothing; an empty one commits an empty transaction.
   */
  public static void excute(Context context, Iterable<DbCommand> excutor) throws DatabaseException {
    synchronized (DB_LOCK){
      if(excutor==null)
        return;
      SQLiteDatabase database=null;
      DbCommand curCmd = null;
      try {
        database= createAndOpenDatabase(context);
        database.beginTransaction();

        for (DbCommand cmd : excutor) {
          // Kept so the error message can name the failing statement; it is reset after the loop,
          // so a later failure is reported without SQL.
          curCmd = cmd;
          database.execSQL(cmd.getSql(), cmd.getParams());
          Log.v(DbFoundation.class.getName(), cmd.toString());
        }
        curCmd = null;

        database.setTransactionSuccessful();

      } catch (Exception e) {
        String errMsg;
        if (curCmd == null)
          errMsg = "excute error";
        else
          errMsg = "excute error, sql=" + curCmd.getSql() + ", params=" + curCmd.getParams().toString();
        Log.w(DbFoundation.class.getName(), errMsg);
        throw new DatabaseException(errMsg, e);
      } finally {
        // Commits if setTransactionSuccessful ran, otherwise rolls back all commands of this call.
        if (database!= null)
          database.endTransaction();
      }
    }
  }

  /**
   * Columns are appended in cursor order first, then each row becomes one Object array filled in
   * the order of dt.Columns.
   */
  public static DataTable getDataTable(Context context, DbCommand query) throws DatabaseException {

    synchronized (DB_LOCK){
      DataTable dt = new DataTable();
      Cursor cursor = null;
      try {
        SQLiteDatabase database = createAndOpenDatabase(context);
        cursor = query(database, query);

        for (int i = 0; i < cursor.getColumnCount(); i++) {
          dt.appendColumn(cursor.getColumnName(i));
        }
        while (cursor.moveToNext()) {
          // One slot per column; j tracks the slot while dc.getIndex() picks the cursor column.
          Object[] arrays = new Object[dt.Columns.size()];
          int j = 0;
          for (DataColumn dc : dt.Columns) {
            // NULL is tested first; INTEGER values are read as long and FLOAT as double.
            if (cursor.isNull(dc.getIndex()))
              arrays[j] = null;
            else if (cursor.getType(dc.getIndex()) == Cursor.FIELD_TYPE_BLOB)
              arrays[j] = cursor.getBlob(dc.getIndex());
            else if (cursor.getType(dc.getIndex()) == Cursor.FIELD_TYPE_FLOAT)
              arrays[j] = cursor.getDouble(dc.getIndex());
            else if (cursor.getType(dc.getIndex()) == Cursor.FIELD_TYPE_INTEGER)
              arrays[j] = cursor.getLong(dc.getIndex());
            else if (cursor.getType(dc.getIndex()) == Cursor.FIELD_TYPE_NULL)
              throw new RuntimeException("DataType is null");
            else if (cursor.getType(dc.getIndex()) == Cursor.FIELD_TYPE_STRING)
              arrays[j] = cursor.getString(dc.getIndex());
            j++;
          }
          dt.NewRow(arrays);
        }
      } catch (Exception e) {
        String errMsg = "getTable error, sql=" + query.getSql() +
            ", params=" + query.getParams().toString();
        Log.w(DbFoundation.class.getName(), errMsg);
        throw new DatabaseException(errMsg, e);
      } finally {
        if (cursor != null)
          try {
            cursor.close();
          } catch (Exception ex) {
          }
      }

      // Returned after the cursor is closed; an empty result gives a table with its columns and no
      // rows.
      return dt;
    }
  }

  /**
   * Returns the first column of the first row as byte[], Double, Long or String; null comes back
   * both for a NULL value and for an empty result.
   */
  public static Object queryScalar(Context context, DbCommand query) throws DatabaseException {
    synchronized (DB_LOCK){
      Cursor cursor = null;
      try {
        SQLiteDatabase database = createAndOpenDatabase(context);
        cursor = query(database, query);

        if (cursor.moveToNext()) {
          if (cursor.isNull(0))
            return null;
          else if (cursor.getType(0) == Cursor.FIELD_TYPE_BLOB)
            return cursor.getBlob(0);
          else if (cursor.getType(0) == Cursor.FIELD_TYPE_FLOAT)
            return cursor.getDouble(0);
          else if (cursor.getType(0) == Cursor.FIELD_TYPE_INTEGER)
            return cursor.getLong(0);
          else if (cursor.getType(0) == Cursor.FIELD_TYPE_STRING)
            return cursor.getString(0);
          else
            throw new RuntimeException("DataType is null");
        } else
          return null;
      } catch (Exception e) {
        String errMsg = "queryScalar error, sql=" + query.getSql() +
            ", params=" + query.getParams().toString();
        Log.w(DbFoundation.class.getName(), errMsg);
        throw new DatabaseException(errMsg, e);
      } finally {
        if (cursor != null)
          try {
            cursor.close();
          } catch (Exception ex) {
          }
      }
    }
  }

  /**
   * Builds a T from the first row only, using its public no-argument constructor and then
   * InitByCursor; returns null when there is no row.
   */
  public static <T extends Model> T queryOne(Context context, DbCommand query, Class<T> cls) throws DatabaseException {
    synchronized (DB_LOCK){
      Cursor cursor = null;
      Constructor<T> ctor;
      try {
        ctor = cls.getConstructor();
      } catch (NoSuchMethodException e) {
        // A missing public no-argument constructor is rethrown unchecked, before any database
        // access and without logging.
        throw new RuntimeException(e);
      }

      try {
        SQLiteDatabase database = createAndOpenDatabase(context);
        cursor = query(database, query);

        if (cursor.moveToNext()) {
          // Wraps the cursor while it is positioned on the first row.
          CursorWapper reader = new CursorWapper(cursor);

          T t = ctor.newInstance();
          t.InitByCursor(reader);
          return t;
        } else
          return null;
      } catch (Exception e) {
        String errMsg = "queryOne error, sql=" + query.getSql() +
            ", params=" + query.getParams().toString();
        Log.w(DbFoundation.class.getName(), errMsg);
        throw new DatabaseException(errMsg, e);
      } finally {
        if (cursor != null)
          try {
            cursor.close();
          } catch (Exception ex) {
          }
      }
    }
  }

  /**
   * Produces one T per row in cursor order; an empty result gives an empty list, not null.
   */
  public static <T extends Model> List<T> queryList(Context context, DbCommand query, Class<T> cls) throws DatabaseException {
    synchronized (DB_LOCK){
      Cursor cursor = null;
      Constructor<T> ctor;
      try {
        ctor = cls.getConstructor();
      } catch (NoSuchMethodException e) {
        throw new RuntimeException(e);
      }

      try {
        SQLiteDatabase database = createAndOpenDatabase(context);
        cursor = query(database, query);

        // Built once and reused as moveToNext advances the same cursor, so each new T is
        // initialized from the current row.
        CursorWapper reader = new CursorWapper(cursor);
        List<T> list = new ArrayList<T>();
        while (cursor.moveToNext()) {
          T t = ctor.newInstance();
          t.InitByCursor(reader);
          list.add(t);
        }
        return list;
      } catch (Exception e) {
        String errMsg = "queryList error, sql=" + query.getSql() +
            ", params=" + query.getParams().toString();
        Log.w(DbFoundation.class.getName(), errMsg);
        throw new DatabaseException(errMsg, e);
      } finally {
        if (cursor != null)
          try {
            cursor.close();
          } catch (Exception ex) {
          }
      }
    }
  }

  /**
   * Rejects null or empty SQL, then binds each parameter as its toString text, so numbers are
   * bound as strings; a null entry throws NullPointerException, which the callers wrap in
   * DatabaseException.
   */
  private static Cursor query(SQLiteDatabase database, DbCommand query) throws DatabaseException {
    String sql = query.getSql();
    if (sql == null || sql.length() <= 0)
      throw new RuntimeException("sql is null");

    List<String> params = new ArrayList<String>();
    if (query.getParams() != null) {
      for (Object param : query.getParams())
        params.add(param.toString());
    }
    String[] paramsArrays = new String[params.size()];
    params.toArray(paramsArrays);
    return database.rawQuery(sql, paramsArrays);
  }
}
