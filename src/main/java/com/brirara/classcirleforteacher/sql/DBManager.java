/*
 * Provides a SQLite database that ships as the raw resource city. On the first open, the resource
 * is copied byte for byte to the app's database path, and later opens reuse that copy.
 * openDatabase() must run before getDatabase(), which returns null until then. closeDatabase()
 * closes the held handle when one exists.
 */
package com.brirara.classcirleforteacher.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.brirara.classcirleforteacher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {  
	  
    public static final String PACKAGE_NAME = "com.brirara.classcirleforteacher";  
    public static final String DB_PATH = "/data"  
            + Environment.getDataDirectory().getAbsolutePath() + "/"  
            + PACKAGE_NAME;  
    public static final String DB_NAME = "city_cn.s3db"; // 保存的数据库文件名  
    private SQLiteDatabase database;  
    private Context context;  
    private final int BUFFER_SIZE = 1024;  
  
    private File file = null; 
      
    public DBManager(Context context) {  
        Log.e("dbdev", "DBManager");
        this.context = context;  
    }  
      
    /**
     * The path comes from context.getDatabasePath, so the copy lands in the platform's database
     * folder for this app. The private overload also stores the handle in the database field.
     */
    public void openDatabase() {     
        Log.e("dbdev", "openDatabase()");    
        // 数据库的绝对路径  
        this.database = this.openDatabase(context.getDatabasePath(DB_NAME).getPath());  
        System.out.println("********="+context.getDatabasePath(DB_NAME).getPath());
    }  
      
    public SQLiteDatabase getDatabase() {  
        Log.e("dbdev", "getDatabase()");    
        return this.database;  
    }  
    /**
     * Every exception is logged and swallowed, so a failed copy or open shows up only as a null
     * return. When that happens, the database field keeps its earlier value.
     */
    private SQLiteDatabase openDatabase(String dbfile) {  
        SQLiteDatabase db = null;  
        try {  
            // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库  
        	Log.e("dbdev", "open and return");    
        	file = new File(dbfile); 
            // The copy happens only when the target file is absent, so an existing file is never
            // refreshed from the resource.
            if (!file.exists()) {  
            	Log.e("dbdev", "file");    
                // 欲导入的数据库  
                InputStream is = this.context.getResources().openRawResource(  
                        R.raw.city); 
                if(is!=null){
                	Log.e("dbdev", "is null");    
                }
                FileOutputStream fos = new FileOutputStream(dbfile); 
                if(is!=null){
                	Log.e("dbdev", "fosnull");    
                }
                byte[] buffer = new byte[BUFFER_SIZE];  
                int count = 0;  
                // Copies in chunks of up to BUFFER_SIZE (1024) bytes. read returns -1 at end of
                // stream, which fails the > 0 test and ends the loop.
                while ((count = is.read(buffer)) > 0) {  
                    fos.write(buffer, 0, count); 
                    Log.e("dbdev", "while");    
                    fos.flush();  
                }  
                fos.close();  
                is.close();  
                  
            }  
              
            // openOrCreateDatabase opens the copied file, or creates an empty database if no file
            // is at that path.
            db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);  
            this.database=db;
              
        } catch (FileNotFoundException e) {  
        	Log.e("dbdev", "File not found");  
            e.printStackTrace();  
        } catch (IOException e) {  
            Log.e("dbdev", "IO exception");  
            e.printStackTrace();  
        }  catch (Exception e) {  
        	Log.e("dbdev", "exception "+e.toString());  
        }
        return db;  
    }  
      
    /**
     * Does nothing when no handle has been opened yet.
     */
    public void closeDatabase() {  
    	Log.e("dbdev", "closeDatabase()");  
        if(database!=null)  
            this.database.close();  
    }  
  
}
