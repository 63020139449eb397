package com.sollavik.mobile.library.v4.storage;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Brings a version 40 database to the layout the later upgrade steps of LibraryDatabaseHelper
 * work on. Those steps ALTER the printer, account and link tables and copy the printer tables
 * by position, so each table a version 40 database may lack is created here in its version 40
 * form (the service columns come later from migrateServiceColumns, the ext columns from
 * createNotUniquePrinterTables and job_api_ext_info from addAccountJobApiInfoColumn). Tables that
 * already exist keep their records untouched.
 */
public class LegacyDatabaseMigrator {

	private static final String[] LEGACY_TABLES = {
		"create table if not exists saved_printers"
				+ " (_id INTEGER PRIMARY KEY, printer_id text unique, printer_text text)",
		"create table if not exists selected_printer"
				+ " (_id INTEGER PRIMARY KEY, printer_id text unique, printer_text text)",
		"create table if not exists accounts"
				+ " (_id INTEGER PRIMARY KEY, name text not null, password text not null,"
				+ " email text not null, login_name text not null, type text)",
		"create table if not exists account_service_link"
				+ " (_id INTEGER PRIMARY KEY, account_ext_id integer not null, service_ext_id integer not null)",
		"create table if not exists print_services_query"
				+ " (_id INTEGER PRIMARY KEY, time text not null, target text not null,"
				+ " printer_count integer, connected text not null, connection_time text not null,"
				+ " location text not null, using_wifi text not null)"
	};

	/**
	 * Each statement runs in its own try, as in LibraryDatabaseHelper, so one failure does not stop
	 * the upgrade.
	 */
	public void migrate(SQLiteDatabase database) {
		for (String statement : LEGACY_TABLES) {
			try {
				database.execSQL(statement);
			} catch (SQLException s) {
				s.printStackTrace();
			}
		}
	}
}
