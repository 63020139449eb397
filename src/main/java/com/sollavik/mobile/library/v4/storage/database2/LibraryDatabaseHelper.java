package com.sollavik.mobile.library.v4.storage.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sollavik.mobile.library.v4.settings.AppSettings;
import com.sollavik.mobile.library.v4.storage.LegacyDatabaseMigrator;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens "sollavik3" at schema version 51. A fresh install goes through onCreate, and versions 40
 * to 50 go through the step chains in onUpgrade.
 */
public class LibraryDatabaseHelper extends SQLiteOpenHelper {

	/** the context */
	private Context context;
	
	/***
	 * Constructor
	 */
	public LibraryDatabaseHelper(Context context) {
		// Raising this number needs a matching branch in onUpgrade, since any version pair not
		// listed there drops every table.
		super(context, "sollavik3", null, 51);
		// Kept for the AppSettings lookup in addPrintServiceExtColumns.
		this.context = context;
	}

	/***
	 * Creates the database tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {

		// create the saved printers table
		String createTable = "create table saved_printers_not_unique"
				+ " (_id INTEGER PRIMARY KEY," 
				+ " printer_id text not null,"
				+ " printer_text text not null,"
				+ " service_name text,"
				+ " service_url text not null);";

		// Each statement runs in its own try, so one failing CREATE does not stop the rest of the
		// schema. The three printer tables here have printer_id without unique, so the same
		// printer can have several rows.
		try {
			database.execSQL(createTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		
		// create the printjob printer table
				String createTable2 = "create table printjob_printers_not_unique"
						+ " (_id INTEGER PRIMARY KEY," 
						+ " printer_id text not null,"
						+ " printer_text text not null,"
						+ " service_name text,"
						+ " service_url text not null);";

				try {
					database.execSQL(createTable2);
				} catch (SQLException s) {
					s.printStackTrace();
				}
				
				// create the parent printers table
				String createTable3 = "create table parent_printers_not_unique"
						+ " (_id INTEGER PRIMARY KEY," 
						+ " printer_id text not null,"
						+ " printer_text text not null,"
						+ " service_name text,"
						+ " service_url text not null);";

				try {
					database.execSQL(createTable3);
				} catch (SQLException s) {
					s.printStackTrace();
				}
				

				
				
		// create the print jobs table
		String createPrintJobsTable = "create table print_jobs"
				+ " (_id INTEGER PRIMARY KEY, key_reference_id text,"
				+ " key_document_path text not null,"
				+ " key_printer_id text not null,"
				+ " key_printer_org_name text not null,"
				+ " key_printer_location_name text,"
				+ " key_user_email text,"
				+ " key_service_uri text not null,"
				+ " key_authentication_url text,"
				+ " key_authentication_required text,"
				+ " key_job_title text,"
				+ " key_job_source text,"
				+ " key_email_subject text,"
				+ " key_email_from text,"
				+ " key_web_title text,"
				+ " key_web_url text,"
				+ " key_doc_name text,"
				+ " key_doc_pages text,"
				+ " key_print_time text not null,"
				+ " key_usesr_message text,"
				+ " key_job_state text,"
				+ " key_return_code text,"
				+ " key_document_snapshot text,"
				+ " key_release_code text,"
				+ " key_job_release_use text,"
				+ " key_job_release_mode text,"
				+ " key_remote_release_uri text,"
				+ " key_status text not null,"
				+ " key_user_acknowledge integer,"
				+ " key_network text,"
				+ " key_geometry_info text );";

		try {
			database.execSQL(createPrintJobsTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}

		String createUserLocationsTable = "create table user_locations"
				+ " (_id INTEGER PRIMARY KEY,"
				+ " access_count integer,"
				+ " spot_radius text not null,"
				+ " search_radius text not null,"
				+ " spot_location text not null"
				+ ");";
		try {
			database.execSQL(createUserLocationsTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}

		
		String createPrintServicesTable = "create table print_services"
				+ " (_id INTEGER PRIMARY KEY,"
				+ " name text,"
				+ " url text not null unique,"
				+ " host text,"
				+ " path text,"
				+ " type integer,"
				+ " id integer,"
				+ " source integer,"
				+ " is_enabled integer,"
				+ " is_reachable integer,"
				+ " rate integer,"
				+ " int_ext_1 integer,"
				+ " int_ext_2 integer,"
				+ " str_ext_1 text,"
				+ " str_ext_2 text )";
		

		try {
			database.execSQL(createPrintServicesTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}

		String createPrintServicesQueryTable = "create table print_services_query"
				+ " (_id INTEGER PRIMARY KEY,"
				+ " time text not null,"
				+ " target text not null,"
				+ " printer_count integer,"
				+ " connected text not null,"
				+ " connection_time text not null,"
				+ " location text not null,"
				+ " using_wifi text not null) ";
		try {
			database.execSQL(createPrintServicesQueryTable);

		} catch (SQLException s) {
			s.printStackTrace();
		}
		
		try {
			// Fresh installs get str_ext_1, str_ext_2 and type here. Upgrades add the ext columns
			// and type in createNotUniquePrinterTables.
			database.execSQL("create table accounts (_id INTEGER PRIMARY KEY, name text not null, password text not null, email text not null, login_name text not null, str_ext_1 text, str_ext_2 text, type text)");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			// job_api_ext_info default '' matches the column that addAccountJobApiInfoColumn adds
			// on upgrade.
			database.execSQL("create table account_service_link (_id INTEGER PRIMARY KEY, account_ext_id integer not null, service_ext_id integer not null, job_api_ext_info text default '')");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// insert the default hosted print service record
		StringBuilder sb = new StringBuilder();

		// Seeds the default hosted service. The values follow the column list in order, so host is
		// 'universal', is_enabled is 1 and is_reachable is 1. url is unique, so a second run of
		// this insert fails and is printed.
		sb.append("insert into ");
		sb.append("print_services");
		sb.append(" (");
		sb.append("name");
		sb.append(" , ");
		sb.append("url");
		sb.append(" , ");
		sb.append("host");
		sb.append(" , ");
		sb.append("path");
		sb.append(" , ");
		sb.append("type");
		sb.append(" , ");
		sb.append("id");
		sb.append(" , ");
		sb.append("source");
		sb.append(" , ");
		sb.append("is_enabled");
		sb.append(" , ");
		sb.append("is_reachable");
		sb.append(" , ");
		sb.append("rate");
		sb.append(" , ");
		sb.append("int_ext_1");
		sb.append(" , ");
		sb.append("int_ext_2");
		sb.append(" , ");
		sb.append("str_ext_1");
		sb.append(" , ");
		sb.append("str_ext_2");
		sb.append(" ) ");
		sb.append(" values (");
	
			sb.append("'Example Hosted' , ");
			sb.append("'https://directory.example/DirSearch' , ");
			sb.append("'universal' , ");
			sb.append("'no delete' , ");
			sb.append(0);
			sb.append(" , ");
			sb.append(0);
			sb.append(" , ");
			sb.append(0);
			sb.append(" , ");
			sb.append(1);
			sb.append(" , ");
			sb.append(1);
			sb.append(" , ");
			sb.append(0);
			sb.append(" , ");
			sb.append(0);
			sb.append(" , ");
			sb.append(0);
			sb.append(" , ");
			sb.append("''");
			sb.append(" , ");
			sb.append("''");
			sb.append(")");
			sb.append(";");

			try {

				database.execSQL(sb.toString());
			} catch (SQLException q) {
				q.printStackTrace();
			}
		// Unlike the printer tables above, printer_id stays unique here, so there is at most one
		// row per printer_id.
		String createSelectedPrinterTable = "create table selected_printer"
				+ " ("
				+ "_id INTEGER PRIMARY KEY,"
				+ " printer_id text unique,"
				+ " printer_text text,"
				+ " service_name text,"
				+ " service_url text not null);";

		try {
			database.execSQL(createSelectedPrinterTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}

		String createEmailCache = "create table email_attachment_cache" + " ("
				+ "_id INTEGER PRIMARY KEY," + " account"
				+ " text not null," + " subject text,"
				+ " date text not null,"
				+ " name text not null,"
				+ " local_path text not null);";
		try {
			database.execSQL(createEmailCache);
		} catch (SQLException s) {
			s.printStackTrace();
		}

		String createOAuth = "create table document_oauth_info" + " ("
				+ "_id INTEGER PRIMARY KEY," + " oauth_provider"
				+ " text not null," + " oauth_token_type"
				+ " text not null," + " oauth_expires_in"
				+ " text," + " oauth_refresh_token"
				+ " text not null," + " oauth_access_token"
				+ " text not null," + " oauth_account_title text,"
				+ " oauth_account_id text,"
				+ " oauth_account_note text "
				+ ") ";

		try {
			database.execSQL(createOAuth);
		} catch (SQLException s) {
			s.printStackTrace();
		}
	}

	/***
	 * Runs the migration steps for the known older database versions; any other version gets all tables recreated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int currentVersion) {

		// Each branch runs every step added after its old version, oldest first. For example, from
		// 47 it runs parent printers, email and OAuth tables, the link column, then the non-unique
		// copies. createNotUniquePrinterTables copies with SELECT *, so it must stay last, after
		// migrateServiceColumns has given the old printer tables their service columns.
		if(currentVersion == 51 && oldVersion == 50) {
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 49) {
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 48) {
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 47) {
			createParentPrinters(database);
			
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 46) {
			createParentPrinters(database);
			
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 45) {
			// add ext columns to print_services
			addPrintServiceExtColumns(database);
			
			createParentPrinters(database);
			
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 44) {
			addDocumentSnapshotColumn(database);
			
			// add ext columns to print_services
			addPrintServiceExtColumns(database);
			
			createParentPrinters(database);
		
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 43) {
			addJobTitleColumn(database);
			
			addDocumentSnapshotColumn(database);
			
			// add ext columns to print_services
			addPrintServiceExtColumns(database);
			
			createParentPrinters(database);
			
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 42) {
			migrateServiceColumns(database);
			
			addJobTitleColumn(database);
			
			addDocumentSnapshotColumn(database);
			
			// add ext columns to print_services
			addPrintServiceExtColumns(database);
			
			createParentPrinters(database);
			
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 41) {
			addPrintjobPrinterTable(database);
			
			migrateServiceColumns(database);
			
			addJobTitleColumn(database);
			
			addDocumentSnapshotColumn(database);
			
			// add ext columns to print_services
			addPrintServiceExtColumns(database);
			
			createParentPrinters(database);
			
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else if(currentVersion == 51 && oldVersion == 40) {
			migrateLegacyRecords(database);
			addPrintjobPrinterTable(database);

			// add columns to track service type and service url
			migrateServiceColumns(database);
			
			// add the column to hold the job title
			addJobTitleColumn(database);
			
			addDocumentSnapshotColumn(database);
			
			// add ext columns to print_services
			addPrintServiceExtColumns(database);
			
			createParentPrinters(database);
			
			createEmailAttachmentAndOauthTables(database);
			addAccountJobApiInfoColumn(database);
			// copy saved and selected PONPrinters to new tables with non-unique values
			createNotUniquePrinterTables(database);
		} else {
			// kill all the tables
			database.execSQL("DROP TABLE IF EXISTS accounts");
			database.execSQL("DROP TABLE IF EXISTS user_locations");

			database.execSQL("DROP TABLE IF EXISTS saved_printers");
			database.execSQL("DROP TABLE IF EXISTS selected_printer");
			database.execSQL("DROP TABLE IF EXISTS printjob_printers");
			database.execSQL("DROP TABLE IF EXISTS saved_printers_not_unique");
			database.execSQL("DROP TABLE IF EXISTS parent_printers_not_unique");
			database.execSQL("DROP TABLE IF EXISTS printjob_printers_not_unique");
			database.execSQL("DROP TABLE IF EXISTS cached_network_printers");
			database.execSQL("DROP TABLE IF EXISTS cached_nearby_printers");
			database.execSQL("DROP TABLE IF EXISTS cached_search_printers");
			database.execSQL("DROP TABLE IF EXISTS cached_enterprise_printers");
			database.execSQL("DROP TABLE IF EXISTS cached_qr_code_printers");

			database.execSQL("DROP TABLE IF EXISTS print_jobs");

			database.execSQL("DROP TABLE IF EXISTS print_services_query");

			database.execSQL("DROP TABLE IF EXISTS print_services");
			
			database.execSQL("DROP TABLE IF EXISTS account_service_link");
			database.execSQL("DROP TABLE IF EXISTS parent_printers");
			database.execSQL("DROP TABLE IF EXISTS document_oauth_info");
			database.execSQL("DROP TABLE IF EXISTS email_attachment_cache");

			onCreate(database);
		}
	}

	/***
	 * Only the downgrade from version 47 to 46 keeps the data; any other downgrade recreates all tables.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion, int currentVersion) {
		// A pair that keeps the data leaves the schema exactly as it is.
		boolean downgradePossible = false;
		if ((oldVersion == 47) && (currentVersion == 46)) {
			downgradePossible = true;
		}

		if (!downgradePossible) {

			// this is where we wipe out the old information
			// kill all the tables
			database.execSQL("DROP TABLE IF EXISTS accounts");
			database.execSQL("DROP TABLE IF EXISTS saved_printers_not_unique");
			database.execSQL("DROP TABLE IF EXISTS parent_printers_not_unique");
			database.execSQL("DROP TABLE IF EXISTS printjob_printers_not_unique");
			database.execSQL("DROP TABLE IF EXISTS user_locations");

			database.execSQL("DROP TABLE IF EXISTS saved_printers");
			database.execSQL("DROP TABLE IF EXISTS selected_printer");
			database.execSQL("DROP TABLE IF EXISTS printjob_printers");
			
			database.execSQL("DROP TABLE IF EXISTS cached_network_printers");
			database.execSQL("DROP TABLE IF EXISTS cached_nearby_printers");
			database.execSQL("DROP TABLE IF EXISTS cached_search_printers");
			database.execSQL("DROP TABLE IF EXISTS cached_enterprise_printers");
			database.execSQL("DROP TABLE IF EXISTS cached_qr_code_printers");

			database.execSQL("DROP TABLE IF EXISTS print_jobs");

			database.execSQL("DROP TABLE IF EXISTS print_services_query");

			database.execSQL("DROP TABLE IF EXISTS print_services");
			
			database.execSQL("DROP TABLE IF EXISTS account_service_link");
			database.execSQL("DROP TABLE IF EXISTS parent_printers");
			database.execSQL("DROP TABLE IF EXISTS document_oauth_info");
			database.execSQL("DROP TABLE IF EXISTS email_attachment_cache");

			// onCreate recreates the tables and the default hosted service row.
			onCreate(database);
		}
	}
	
	/**
	 * Runs only on the upgrade from version 40.
	 */
	private void migrateLegacyRecords(SQLiteDatabase database) {
		new LegacyDatabaseMigrator().migrate(database);
	}
	
	/**
	 * printjob_printers keeps printer_id unique. cached_qr_code_printers is not dropped here but
	 * later, in createNotUniquePrinterTables.
	 */
	private void addPrintjobPrinterTable(SQLiteDatabase database) {
		// create the printjob printer table
		try {
			String createTable = "create table printjob_printers"
					+ " (_id INTEGER PRIMARY KEY," + " printer_id text unique,"
					+ " printer_text text,"
					+ " service_name text,"
					+ " service_url text not null);";
			database.execSQL(createTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		
		// remove the cached printer tables
		database.execSQL("DROP TABLE IF EXISTS cached_network_printers");
		database.execSQL("DROP TABLE IF EXISTS cached_nearby_printers");
		database.execSQL("DROP TABLE IF EXISTS cached_search_printers");
		database.execSQL("DROP TABLE IF EXISTS cached_enterprise_printers");
	}
	
	/**
	 * Separate tries cover the saved and selected printer columns, the printjob printer columns and
	 * the print_services rebuild, so a failure skips only the rest of its own group. SQLite
	 * requires a non-null default when ALTER TABLE adds a NOT NULL column, hence default ' ' on
	 * service_url.
	 */
	private void migrateServiceColumns(SQLiteDatabase database) {
		// update the saved and selected printers
		try {
			// alter saved printers table to have service information
			String addPrintServiceNameCol = "alter table saved_printers"
					+ " ADD COLUMN service_name text default ' '";
			database.execSQL(addPrintServiceNameCol);
			String addPrintServiceUrlCol = "alter table saved_printers"
					+ " ADD COLUMN service_url text not null default ' '";
			database.execSQL(addPrintServiceUrlCol);
			// alter selected printer table to have service information
			String addSelectedPrintServiceNameCol = "alter table selected_printer"
					+ " ADD COLUMN service_name text default ' '";
			database.execSQL(addSelectedPrintServiceNameCol);
			String addSelectedPrintServiceUrlCol = "alter table selected_printer"
					+ " ADD COLUMN service_url text not null default ' '";
			database.execSQL(addSelectedPrintServiceUrlCol);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		try {
			// alter printjob printers table to have service information
			String addPrintjobServiceNameCol = "alter table printjob_printers"
					+ " ADD COLUMN service_name text default ' '";
			database.execSQL(addPrintjobServiceNameCol);
			String addPrintjobServiceUrlCol = "alter table printjob_printers"
					+ " ADD COLUMN service_url text not null default ' '";
			database.execSQL(addPrintjobServiceUrlCol);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		try {
			
			// rename the universal hosted print service
			String movePsId = "update print_services"
					+ " SET name = 'Example Hosted' WHERE host = 'universal'";
			// Matches the host value 'universal' that onCreate seeds for the hosted service.
			database.execSQL(movePsId);
			
			/* Rebuild the print service table: rename the existing table, create the new table,
			 * insert all the rows from the old table into the new table, and drop the old table.
			 */
			
			// rename the old print services table
			String alterTable = "ALTER TABLE print_services RENAME TO "
					+ "print_services_old;";
			// The rebuild order is rename, create, copy, drop. The new table cannot be created
			// while the old one still holds the name.
			database.execSQL(alterTable);
			// create new table
			String createPrintServicesTable = "create table print_services"
					+ " (_id INTEGER PRIMARY KEY,"
					+ " name text,"
					+ " url text not null unique,"
					+ " host text,"
					+ " path text,"
					+ " type integer,"
					+ " id integer,"
					+ " source integer,"
					+ " is_enabled integer,"
					+ " is_reachable integer,"
					+ " rate integer,"
					+ " int_ext_1 integer,"
					+ " int_ext_2 integer,"
					+ " str_ext_1 text,"
					+ " str_ext_2 text )";

			database.execSQL(createPrintServicesTable);
			// get column string
			List<String> columns = getColumnNames(database, "print_services");
			columns.retainAll(getColumnNames(database, "print_services_old"));
			String columnString = TextUtils.join(",", columns);
			// insert old values
			String insertBak = "INSERT INTO print_services"
					+ "(" + columnString + ") SELECT " + columnString + " FROM print_services_old;";
			database.execSQL(insertBak);
			// delete the old table
			String dropPrintServices = "DROP TABLE print_services_old;";
			database.execSQL(dropPrintServices);
		} catch (SQLException s) {
			s.printStackTrace();
		}
	}
	
	/**
	 * If the column already exists the ALTER fails and is only printed, so this step can run on a
	 * table that has it.
	 */
	private void addJobTitleColumn(SQLiteDatabase database) {
		try {
			String editTable = "alter table print_jobs"
					+ " ADD COLUMN key_job_title text default ' '";
			database.execSQL(editTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}
	}
	
	/**
	 * Same as above: an existing column makes the ALTER fail and only print.
	 */
	private void addDocumentSnapshotColumn(SQLiteDatabase database) {
		try {
			String editTable = "alter table print_jobs"
					+ " ADD COLUMN key_document_snapshot text default ' '";
			database.execSQL(editTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}
	}
	
	/**
	 * Each column has its own try, so one column that already exists does not block the others.
	 */
	private void addPrintServiceExtColumns(SQLiteDatabase database) {
		// column 1
		try {
			String editTable = "alter table print_services"
					+ " ADD COLUMN int_ext_1 integer default 0 ";
			database.execSQL(editTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		// column 2
		try {
			String editTable = "alter table print_services"
					+ " ADD COLUMN int_ext_2 integer default 0 ";
			database.execSQL(editTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		// column 3
		try {
			String editTable = "alter table print_services"
					+ " ADD COLUMN str_ext_1 text default ''";
			database.execSQL(editTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		// column 4
		try {
			String editTable = "alter table print_services"
					+ " ADD COLUMN str_ext_2 text default ''";
			database.execSQL(editTable);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		
		// First disables every service, then re-enables only the row whose url equals the default
		// service URL. Reversed, the default would end up disabled. If no row matches, all
		// services stay disabled.
		ContentValues values = new ContentValues();
		values.put("is_enabled", 0);
		try {
			// update all rows with enabled zero
			database.update("print_services", values, null, null);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		
		values = new ContentValues();
		values.put("is_enabled", 1);
		String selection = "url = ? ";
		String[] selectionArgs = {AppSettings.getDefaultServiceUrl(context)};
		try {
			// reset the default service to be enabled
			database.update("print_services", values, selection, selectionArgs);
		} catch (SQLException s) {
			s.printStackTrace();
		}
	}
	
	/**
	 * The definition matches neither parent_printers_not_unique nor onCreate, which creates only
	 * the non-unique table. Its columns must stay in the order the SELECT * copy expects.
	 */
	private void createParentPrinters(SQLiteDatabase database) {
		String createTable = "create table parent_printers"
				+ " (_id INTEGER PRIMARY KEY," + " printer_id text unique,"
				+ " printer_text text,"
				+ " service_name text,"
				+ " service_url text not null);";

			try {
				database.execSQL(createTable);
			} catch (SQLException s) {
				s.printStackTrace();
			}
	}
	
	/**
	 * These definitions must stay identical to the ones in onCreate, since upgraded and fresh
	 * databases are read by the same code.
	 */
	private void createEmailAttachmentAndOauthTables(SQLiteDatabase database) {
		String createEmailCache = "create table email_attachment_cache" + " ("
				+ "_id INTEGER PRIMARY KEY," + " account"
				+ " text not null," + " subject text,"
				+ " date text not null,"
				+ " name text not null,"
				+ " local_path text not null);";
		try {
			database.execSQL(createEmailCache);
		} catch (SQLException s) {
			s.printStackTrace();
		}

		String createOAuth = "create table document_oauth_info" + " ("
				+ "_id INTEGER PRIMARY KEY," + " oauth_provider"
				+ " text not null," + " oauth_token_type"
				+ " text not null," + " oauth_expires_in"
				+ " text," + " oauth_refresh_token"
				+ " text not null," + " oauth_access_token"
				+ " text not null," + " oauth_account_title text,"
				+ " oauth_account_id text,"
				+ " oauth_account_note text "
				+ ") ";

		try {
			database.execSQL(createOAuth);
		} catch (SQLException s) {
			s.printStackTrace();
		}
	}
	
	private List<String> getColumnNames(SQLiteDatabase database, String tableName) {
		List<String> columns = new ArrayList<String>();
		String query = "pragma table_info("+tableName+");";  
		Cursor cursor = database.rawQuery(query, null);
		// Starting before the first row, each row is visited once. An empty table gives an empty
		// list.
		while (cursor.moveToNext()) {  
			String column = cursor.getString(cursor.getColumnIndex("name"));  
			columns.add(column);  
		}
		cursor.close();
		return columns;
	}
	
	
	/**
	 * Fails and only prints when the column already exists, as on databases created at version 51.
	 */
	private void addAccountJobApiInfoColumn(SQLiteDatabase database) {
		//add JobApiInfo column
		try{
		String addColumnJobApiInfo = "alter table account_service_link"
				+ " ADD COLUMN job_api_ext_info text default ''";
		database.execSQL(addColumnJobApiInfo);
		}catch (SQLException s) {
			s.printStackTrace();
		}
	}
	
	/**
	 * INSERT ... SELECT * copies by position, so each source table must have exactly _id,
	 * printer_id, printer_text, service_name, service_url in that order. The new tables make
	 * printer_id and printer_text not null, so one null row aborts the whole copy for that table.
	 */
	private void createNotUniquePrinterTables(SQLiteDatabase database) {
		// copy the old printer tables to the new non-unique tables
		
		// create the saved printers table with non-unique values
		String createTable = "create table saved_printers_not_unique"
					+ " (_id INTEGER PRIMARY KEY," 
					+ " printer_id text not null,"
					+ " printer_text text not null,"
					+ " service_name text,"
					+ " service_url text not null);";

		try {
				database.execSQL(createTable);
		} catch (SQLException s) {
				s.printStackTrace();
		}
		
		// copy the saved printers table
		String copySavedPrinters = "INSERT INTO saved_printers_not_unique"
				+ " SELECT * FROM saved_printers";
		try {
			database.execSQL(copySavedPrinters);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		
		// create the printjob printer table
		String createTable2 = "create table printjob_printers_not_unique"
					+ " (_id INTEGER PRIMARY KEY," 
					+ " printer_id text not null,"
					+ " printer_text text not null,"
					+ " service_name text,"
					+ " service_url text not null);";

		try {
				database.execSQL(createTable2);
		} catch (SQLException s) {
				s.printStackTrace();
		}
		
		String copyPrintjobPrinters = "INSERT INTO printjob_printers_not_unique"
				+ " SELECT * FROM printjob_printers";
		try {
			database.execSQL(copyPrintjobPrinters);
		} catch (SQLException s) {
			s.printStackTrace();
		}	
		
		// create the parent printers table
		String createTable3 = "create table parent_printers_not_unique"
					+ " (_id INTEGER PRIMARY KEY," 
					+ " printer_id text not null,"
					+ " printer_text text not null,"
					+ " service_name text,"
					+ " service_url text not null);";

		try {
				database.execSQL(createTable3);
		} catch (SQLException s) {
				s.printStackTrace();
		}
		
		String copyParentPrinters = "INSERT INTO parent_printers_not_unique"
				+ " SELECT * FROM parent_printers";
		try {
			database.execSQL(copyParentPrinters);
		} catch (SQLException s) {
			s.printStackTrace();
		}	
		
		// drop the qr code cached printers
		String dropQrCodeCache = "DROP TABLE IF EXISTS cached_qr_code_printers";
		try {
			database.execSQL(dropQrCodeCache);
		} catch (SQLException s) {
			s.printStackTrace();
		}
		
		// add the ext columns to the accounts table
		try {
			// Databases created by onCreate at version 51 already have these columns, so the
			// ALTERs fail and are only printed.
			database.execSQL("alter table accounts ADD COLUMN str_ext_1 text default ''");
		} catch (SQLException s) {
			s.printStackTrace();
		}
		try {
			database.execSQL("alter table accounts ADD COLUMN str_ext_2 text default ''");
		} catch (SQLException s) {
			s.printStackTrace();
		}
		// BaseAccountDao reads and writes type as well; a database that already has it only
		// prints the failed ALTER.
		try {
			database.execSQL("alter table accounts ADD COLUMN type text");
		} catch (SQLException s) {
			s.printStackTrace();
		}
	}
	
}
