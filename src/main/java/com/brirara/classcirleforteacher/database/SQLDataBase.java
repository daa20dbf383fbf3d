/*
 * Interface with no methods, implemented by LocalDataBaseImpl.
 */
package com.brirara.classcirleforteacher.database;

public interface SQLDataBase {
}
