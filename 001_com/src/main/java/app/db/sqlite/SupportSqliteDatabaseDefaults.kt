/*
 * Fallback per-connection SQL support for a SupportSQLiteDatabase: the check always reports false
 * and the executor always throws UnsupportedOperationException, ignoring every argument.
 */
package app.db.sqlite

import androidx.sqlite.db.SupportSQLiteDatabase

object SupportSqliteDatabaseDefaults {

    /**
     * 默认实现：不支持向每个数据库连接执行SQL语句
     */
    @JvmStatic
    fun isExecPerConnectionSQLSupported(db: SupportSQLiteDatabase?):Boolean{
        //Defaults
        return false
    }

    /**
     * 默认实现：不支持向每个数据库连接执行SQL语句，直接抛出异常
     */
    @JvmStatic
    fun execPerConnectionSQL(db: SupportSQLiteDatabase?, sql:String,bindArgs:Array<out Any?>?){
        //Defaults
        throw UnsupportedOperationException()
    }
}
