/*
 * Mirrors printer records into the Android contacts provider. Each record becomes one raw contact.
 * Its account type comes from the launch arguments and its account name is built from the record,
 * so lookups and deletes can find it again by that pair. createContact puts the raw contact and
 * its email, website, organization and postal rows into one applyBatch call. It then adds the new
 * raw contact to a group that getOrCreateGroupId finds or creates. deleteContact removes every raw
 * contact that matches the record's account pair, and refreshContact runs delete then create only
 * when a contact already exists.
 */
package com.sollavik.mobile.library.v4.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.sollavik.mobile.library.v4.datatype.EmailAlias;
import com.sollavik.mobile.library.v4.datatype.Organization;
import com.sollavik.mobile.library.v4.datatype.PrinterAddress;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.settings.LaunchArguments;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for persisting printers to the local
 * contacts store.
 */
public class ContactSync
{
	
	public enum ContactSyncAction
	{
		ADD,
		UPDATE,
		DELETE
	}

	/**
	 * Creates a contact for the printer of the given record and
	 * adds it to the local contact group.
	 */
	public static void createContact(Context context, PONPrinterRecord printerRecord)
	{
		// Fetching local contact group.
		String groupId = getOrCreateGroupId(context);

		// Cannot create contact from a printer that does not exist.
		if (printerRecord == null || printerRecord.printer == null){
			// The group lookup above has already run, so a group may have been created even when
			// this returns without adding a contact.
			return;
		}

		// We need to access the printer object.
		PONPrinter printer = printerRecord.printer;

		// The raw contact insert must stay at index 0. Every data row below takes its raw contact
		// id through withValueBackReference(RAW_CONTACT_ID, 0), and the new raw id is read back
		// from result 0 after applyBatch.
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();

		// This will be the account name of the raw contact.
		String accountName = getAccountName(printerRecord);

		// One Raw Contact for Insert so one back reference will
		// allow us to batch all of them together. A list of
		// content provider operations is a "batch".
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, LaunchArguments.getInstance().getFirstArg())
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName).build());

		// Grab the address of the first "name" email alias that has one.
		String email = "";
		List<EmailAlias> emailAliases = printer.getEmailAliases();
		if (emailAliases != null)
		{
			for (EmailAlias alias : emailAliases)
			{
				// Only an alias labelled exactly "name" with a non-null address counts, and the
				// loop stops at the first one. With aliases [work:a@x, name:null, name:b@x], the
				// email becomes b@x.
				if ("name".equals(alias.label) && alias.address != null)
				{
					email = alias.address;
					break;
				}
			}
		}
		// If we have an email address, add it to ops.
		if (!email.isEmpty()) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
					.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
		}

		// Add the web print address of the printer if it has one.
		String webAddress = printer.getAttribute("key_web_print_address");
		if (webAddress != null && !webAddress.isEmpty())
		{
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.DATA, webAddress)
					.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK).build());
		}

		// Next are organization or vendor.
		Organization organization = printer.getOrganization();
		String orgTitle = organization.getTitle();
		String orgName = organization.getName();
		// A null title, or a null or empty name, leaves out the organization row. An empty title
		// is still written.
		if (orgTitle != null && orgName != null && !orgName.isEmpty())
		{
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, orgName)
					.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, orgTitle)
					.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK).build());
		}

		// Finally add the printer office location address if one exists.
		PrinterAddress address = printer.getAddress();
		if (address != null) {
			// Any of the four address fields may be null. The row is still inserted whenever the
			// address object exists.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.addressLine1)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.city)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address.country)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.postalCode)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK).build());
		}

		// Applying a batch of operations to Android contacts.
		String rawID = null;
		try
		{
			// The raw contact and all its data rows go through in one batch. If this throws, rawID
			// stays null and no group membership is added.
			ContentProviderResult[] contentProviderResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			if (contentProviderResults != null && contentProviderResults.length > 0)
			{
				// Result 0 belongs to the raw contact insert, so the last path segment of its URI
				// is the new raw contact id.
				rawID = contentProviderResults[0].uri.getLastPathSegment();
			}
		}
		catch (OperationApplicationException | IllegalArgumentException | RemoteException exception)
		{
			exception.printStackTrace();
		}
		// Membership is a separate insert after the batch because it needs both the group id and
		// the new raw id. An empty group id from a failed lookup or creation skips it, and the
		// contact is left outside the group.
		if (groupId != null && !groupId.isEmpty() && rawID != null && !rawID.isEmpty())
		{
			ContentValues values = new ContentValues();
			values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, rawID);
			values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	/**
	 * Delete a contact.
	 */
	public static void deleteContact(Context context, PONPrinterRecord printerRecord)
	{
		if (printerRecord != null)
		{
			// Every raw contact under this record's account pair is removed, not just the first.
			List<String> rawIds = getRawContactIds(context, printerRecord);
			if (!rawIds.isEmpty())
			{
				int count = rawIds.size();
				String[] rawIdsArray = new String[rawIds.size()];
				rawIdsArray = rawIds.toArray(rawIdsArray);
				// The loop adds one placeholder per id. For two ids it builds "_id IN ( ?,  ?, ".
				// Dropping the last comma and closing gives "_id IN ( ?,  ? )", which is matched
				// against rawIdsArray.
				StringBuilder selection = new StringBuilder();
				selection.append(ContactsContract.RawContacts._ID + " IN (");
				for (int i = 0; i < count; i++)
				{
					selection.append(" ?, ");
				}
				selection.deleteCharAt(selection.lastIndexOf(","));
				selection.append(")");
				context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, selection.toString(), rawIdsArray);
			}
		}
	}

	/**
	 * Refreshes a contact.
	 */
	public static void refreshContact(Context context, PONPrinterRecord printerRecord)
	{
		List<String> contactIds = getContactIds(context, printerRecord);
		// Only an existing contact is refreshed; with no contact id nothing happens, so a missing
		// contact is not created here. Delete then create gives the contact new raw contact and
		// data row ids.
		if (printerRecord != null && printerRecord.printer != null && !contactIds.isEmpty())
		{
			deleteContact(context, printerRecord);
			createContact(context, printerRecord);
		}
	}

	/**
	 * Check whether a contact exists in the local contacts store.
	 */
	public static boolean hasContact(Context context, PONPrinterRecord printerRecord)
	{
		// Stays false when the record is null, no raw contact matches, or the query gives no
		// cursor.
		boolean hasContact = false;
		List<String> contactIds = getContactIds(context, printerRecord);
		if (!contactIds.isEmpty())
		{
			String id = contactIds.get(0);
			if (id != null)
			{
				ContentResolver resolver = context.getContentResolver();
				String where = ContactsContract.Contacts._ID + " =? ";
				String whereArgs[] = new String[] { id };

				// Only the first contact id is checked.
				Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
						ContactsContract.Contacts._ID, }, where, whereArgs, null);
				if (cursor != null)
				{
					// True when the aggregated Contacts table has a row with that id.
					hasContact = cursor.getCount() > 0;
					cursor.close();
				}
			}
		}
		return hasContact;
	}

	/**
	 * Utility code to find Android "Contact" IDs.
	 */
	private static List<String> getContactIds(Context context, PONPrinterRecord printerRecord)
	{
		List<String> contactIds = new ArrayList<>();
		if (printerRecord != null)
		{
			Cursor cursor = null;
			String accountName = getAccountName(printerRecord);
			Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
					.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, LaunchArguments.getInstance().getFirstArg())
					.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, accountName).build();
			try
			{
				// Raw contacts are matched by account type and name passed as URI query
				// parameters. The projection reads the aggregate contact id of each.
				cursor = context.getContentResolver().query(uri, new String[] { ContactsContract.RawContacts.CONTACT_ID }, null, null, null);
				if (cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						String id = cursor.getString(0);
						// Several raw contacts can belong to one aggregate contact, so each
						// contact id is added once.
						if (id != null && contactIds.indexOf(id) < 0)
						{
							contactIds.add(id);
						}
						cursor.moveToNext();
					}
				}
			}
			catch (Exception exception)
			{
				// On any failure the ids collected before it are returned, and the finally block
				// still closes the cursor.
				exception.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return contactIds;
	}

	/**
	 * Utility code to find Android "Raw Contact" IDs.
	 */
	private static List<String> getRawContactIds(Context context, PONPrinterRecord printerRecord)
	{
		List<String> contactIds = new ArrayList<>();
		if (printerRecord != null)
		{
			Cursor cursor = null;
			String accountName = getAccountName(printerRecord);
			Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
					.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, LaunchArguments.getInstance().getFirstArg())
					.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, accountName).build();
			try
			{
				// This is the same account-pair query as getContactIds, but it reads the raw
				// contact _ID. No de-duplication is needed, because _ID is the raw contact's
				// unique row key.
				cursor = context.getContentResolver().query(uri, new String[] { ContactsContract.RawContacts._ID }, null, null, null);
				if (cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						String id = cursor.getString(0);
						if (id != null)
						{
							contactIds.add(id);
						}
						cursor.moveToNext();
					}
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		return contactIds;
	}

	/**
	 * Utility code to search for a contact group.
	 */
	private static String findGroupId(Context context)
	{
		String groupId = "";
		Cursor groupCursor = null;
		// The group is identified by the title from getThirdArg, the account type from
		// getSecondArg and the account name from getFourthArg. getOrCreateGroupId creates groups
		// with these same three values.
		Uri groupUri = ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.Groups.TITLE, LaunchArguments.getInstance().getThirdArg())
				.appendQueryParameter(ContactsContract.Groups.ACCOUNT_TYPE, LaunchArguments.getInstance().getSecondArg())
				.appendQueryParameter(ContactsContract.Groups.ACCOUNT_NAME, LaunchArguments.getInstance().getFourthArg()).build();
		String[] projection = { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, ContactsContract.Groups.ACCOUNT_NAME, ContactsContract.Groups.ACCOUNT_TYPE };
		try
		{
			groupCursor = context.getContentResolver().query(groupUri, projection, null, null, null);
			if (groupCursor != null && groupCursor.getCount() > 0)
			{
				groupCursor.moveToFirst();
				int id_column_index = groupCursor.getColumnIndex(ContactsContract.Groups._ID);
				int title_column_index = groupCursor.getColumnIndex(ContactsContract.Groups.TITLE);
				// Scans for the first row whose title equals getThirdArg exactly. Each
				// non-matching row resets groupId to "", so running off the end returns "" rather
				// than the last row's id.
				while (!groupCursor.isAfterLast())
				{
					groupId = groupCursor.getString(id_column_index);
					String title = groupCursor.getString(title_column_index);
					if (groupId != null && LaunchArguments.getInstance().getThirdArg().equals(title))
					{
						break;
					}
					groupId = "";
					groupCursor.moveToNext();
				}
				// A failure while closing keeps the id that was found.
				try
				{
					groupCursor.close();
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// A failed query reports no group, which makes getOrCreateGroupId create one.
			groupId = "";
		}
		finally
		{
			// Closes the cursor when the inner close was never reached, for example after an
			// exception while scanning.
			if (groupCursor != null && !groupCursor.isClosed())
			{
				groupCursor.close();
			}
		}
		return groupId;
	}

	/**
	 * Utility code to get or create a contact group.
	 */
	private static String getOrCreateGroupId(Context context)
	{
		String groupId = findGroupId(context);
		// A group is inserted only when the search found none. findGroupId returns "" rather than
		// null in that case.
		if (groupId == null || groupId.isEmpty())
		{
			ArrayList<ContentProviderOperation> ops = new ArrayList<>();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI).withValue(ContactsContract.Groups.TITLE, LaunchArguments.getInstance().getThirdArg())
					.withValue(ContactsContract.Groups.ACCOUNT_TYPE, LaunchArguments.getInstance().getSecondArg()).withValue(ContactsContract.Groups.ACCOUNT_NAME, LaunchArguments.getInstance().getFourthArg()).build());
			try
			{
				ContentProviderResult[] contentProviderResults = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				if (contentProviderResults != null && contentProviderResults.length > 0)
				{
					// The new group id is the last path segment of the insert result URI. If
					// applyBatch throws, the empty id is returned and createContact skips group
					// membership.
					groupId = contentProviderResults[0].uri.getLastPathSegment();
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		return groupId;
	}

	/**
	 * Builds the account name as [service_url]/[printer_id].
	 */
	private static String getAccountName(PONPrinterRecord printerRecord)
	{
		// For service URL https://a.example and printer 34 this gives "https://a.example/34". The
		// contact lookups and deletes rely on this same format to find the contact again.
		return printerRecord.localPart + "/" + printerRecord.domain;
	}
}
