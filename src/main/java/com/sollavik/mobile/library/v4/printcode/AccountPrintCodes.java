/*
 * Keeps a Ricoh locked print code in an account's token string and a Xerox secure print code in
 * its secret string. Each is stored as a flat JSON object that also carries six session meta data
 * keys. parsePrintCodes reads such an object into a map and toJson writes a map back. So
 * getPrintCode, withPrintCode and savePrintCode all read the stored JSON, change the map, and
 * write JSON again. savePrintCode also copies the meta values from the printer and hands a rebuilt
 * PONAccount to DesignatedServiceManager. The class holds no state, so each call works only on its
 * arguments.
 */
package com.sollavik.mobile.library.v4.printcode;

import android.content.Context;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
* Stores and reads the locked print code and the secure print code kept in an account.
*/
public class AccountPrintCodes 
{
	/**
	 * Print Code Type
	 */
	public enum PrintCodeType
	{
		RICOH_LOCKED_PRINT_CODE,
		XEROX_SECURE_PRINT_CODE

	}

	/**
	 * @param read           The read text contains the name value pair
	 * @param collectValues  The field name & values are collected
	 */
	public void parsePrintCodes(String read, Map<String, String> collectValues)
	{
		
		// Null or empty input leaves collectValues untouched, and a null map skips parsing
		// entirely.
		if(read != null && !read.isEmpty())
		{
			StringReader sReader = new StringReader(read);
			JsonReader jReader = new JsonReader(sReader);
			
			if(collectValues != null)
			{
				try 
				{
					// Read the object. This will give us a list of Field  name 
					// & Field values
					jReader.beginObject();

					// Only the eight known keys are copied. The default branch skips any other
					// key's value, including nested objects or arrays, so the reader stays on the
					// next name.
					while (jReader.hasNext()) 
					{
						String key = jReader.nextName();

						switch(key)
						{
							case "key_account_ricoh_locked_print_code":
								try
								{
									String text = jReader.nextString();
									collectValues.put("key_account_ricoh_locked_print_code", text);
								}
								catch(IllegalStateException ex)
								{

								}
								break;
							case "key_account_xerox_secure_print_code":
								try
								{
									String text = jReader.nextString();
									collectValues.put("key_account_xerox_secure_print_code", text);
								}
								catch(IllegalStateException ex)
								{

								}
								break;
							case "key_jai_session_meta_data_min_length":
								try
								{
									String text = jReader.nextString();
									collectValues.put("key_jai_session_meta_data_min_length", text);

								}
								catch(IllegalStateException ex)
								{
									// For the meta keys, a value nextString cannot read is skipped
									// and that key is left out of the map. One example is the JSON
									// null that toJson writes for a missing meta value.
									jReader.skipValue();
								}
								break;

							case "key_jai_session_meta_data_max_length":
								try
								{
									String text = jReader.nextString();
									collectValues.put("key_jai_session_meta_data_max_length", text);
								}
								catch(IllegalStateException ex)
								{
									jReader.skipValue();
								}
								break;

							case "key_jai_session_meta_data_type":
								try
								{
									String text = jReader.nextString();
									collectValues.put("key_jai_session_meta_data_type", text);
								}
								catch(IllegalStateException ex)
								{
									jReader.skipValue();
								}
								break;

							case "key_jai_session_meta_data_label":
								try
								{
									String text = jReader.nextString();
									collectValues.put("key_jai_session_meta_data_label", text);

								}
								catch(IllegalStateException ex)
								{
									jReader.skipValue();
								}
								break;

							case "key_jai_session_meta_data_desc":
								try
								{
									String text = jReader.nextString();
									collectValues.put("key_jai_session_meta_data_desc", text);
								}
								catch(IllegalStateException ex)
								{
									jReader.skipValue();
								}
								break;

							case "key_jai_session_meta_data_secure":
								try
								{
									String text = jReader.nextString();
									collectValues.put("key_jai_session_meta_data_secure", text);
								}
								catch(IllegalStateException ex)
								{
									jReader.skipValue();
								}
								break;

							default:
								jReader.skipValue();
								break;
						}
					}
					// Reached once hasNext reports the end of the object. The reader is closed
					// here on success and in each catch below.
					jReader.endObject();
					jReader.close();

				}
				catch (IOException ex)
				{
					// Malformed JSON ends parsing early, but keys already put into collectValues
					// stay, so callers may get a partial map.
					ex.printStackTrace();
					try
					{
						jReader.close();
					}
					catch (IOException exp)
					{
					}
				}

				catch(IllegalStateException exception)
				{
					// Thrown when the next token is not of the type asked for. As with
					// IOException, values already collected stay in the map.
					exception.printStackTrace();
					try
					{
						jReader.close();
					}
					catch (IOException ex)
					{
					}
				}
			}
		}
	}


	/**
	 * @return		   It contains json formatted string
	 */
	public String toJson(Map<String, String> printCodeValues)
	{
		StringWriter strWriter = new StringWriter();
		JsonWriter jWriter = new JsonWriter(strWriter);
		try
		{
			jWriter.beginObject();
			// A present print code key is written with all six meta keys after it, and a missing
			// meta value becomes a JSON null. For example, {code "1234", min_length "4"} is
			// written as the code, min_length "4" and five null entries.
			if(printCodeValues != null && printCodeValues.containsKey("key_account_ricoh_locked_print_code"))
			{
				jWriter.name("key_account_ricoh_locked_print_code").value(printCodeValues.get("key_account_ricoh_locked_print_code"));

				jWriter.name("key_jai_session_meta_data_min_length").value(printCodeValues.get("key_jai_session_meta_data_min_length"));
				jWriter.name("key_jai_session_meta_data_max_length").value(printCodeValues.get("key_jai_session_meta_data_max_length"));
				jWriter.name("key_jai_session_meta_data_type").value(printCodeValues.get("key_jai_session_meta_data_type"));
				jWriter.name("key_jai_session_meta_data_label").value(printCodeValues.get("key_jai_session_meta_data_label"));
				jWriter.name("key_jai_session_meta_data_secure").value(printCodeValues.get("key_jai_session_meta_data_secure"));
				jWriter.name("key_jai_session_meta_data_desc").value(printCodeValues.get("key_jai_session_meta_data_desc"));

			}

			// Checked separately from the locked code. With a null map, or neither code key, only
			// the empty braces "{}" are written.
			if(printCodeValues != null && printCodeValues.containsKey("key_account_xerox_secure_print_code"))
			{
				jWriter.name("key_account_xerox_secure_print_code").value(printCodeValues.get("key_account_xerox_secure_print_code"));

				jWriter.name("key_jai_session_meta_data_min_length").value(printCodeValues.get("key_jai_session_meta_data_min_length"));
				jWriter.name("key_jai_session_meta_data_max_length").value(printCodeValues.get("key_jai_session_meta_data_max_length"));
				jWriter.name("key_jai_session_meta_data_type").value(printCodeValues.get("key_jai_session_meta_data_type"));
				jWriter.name("key_jai_session_meta_data_label").value(printCodeValues.get("key_jai_session_meta_data_label"));
				jWriter.name("key_jai_session_meta_data_secure").value(printCodeValues.get("key_jai_session_meta_data_secure"));
				jWriter.name("key_jai_session_meta_data_desc").value(printCodeValues.get("key_jai_session_meta_data_desc"));

			}

			jWriter.endObject();
			// flush pushes buffered output into the StringWriter before it is read. An IOException
			// leaves whatever was written so far as the result.
			jWriter.flush();
		}
		catch(IOException ioExp)
		{

		}
		String text = strWriter.toString();
		try
		{
			strWriter.close();
		}
		catch(IOException exp)
		{

		}
		return text;
	}

	/**
	 * @return             Return the associated print code. If not found returns "".
	 */
	public String getPrintCode(PONAccount account, PrintCodeType printCodeType)
	{
		String printCode = "";
		if(account != null)
		{
			Map<String, String> printCodes = new HashMap<String, String>();
			// The locked code is read from account.token and the secure code from account.secret,
			// the same fields savePrintCode writes.
			if(printCodeType == PrintCodeType.RICOH_LOCKED_PRINT_CODE)
			{
				new AccountPrintCodes().parsePrintCodes(account.token, printCodes);

				// The result stays "" when the stored JSON lacks the key, is empty, or fails to
				// parse before reaching it.
				if(printCodes.containsKey("key_account_ricoh_locked_print_code"))
				{
					printCode = printCodes.get("key_account_ricoh_locked_print_code");
				}

			}

			if(printCodeType == PrintCodeType.XEROX_SECURE_PRINT_CODE)
			{
				new AccountPrintCodes().parsePrintCodes(account.secret, printCodes);

				if(printCodes.containsKey("key_account_xerox_secure_print_code"))
				{
					printCode = printCodes.get("key_account_xerox_secure_print_code");
				}

			}

		}
		return printCode;


	}

	/**
	 * @param printCode                  Print code
	 * @param printCodeType              Print code type (locked print code or secure print code)
	 */
	public String withPrintCode(PONAccount account, String printCode, PrintCodeType printCodeType)
	{
		String toJson = "";
		Map<String, String> printCodes = new HashMap<String, String>();
		if(printCodeType == PrintCodeType.RICOH_LOCKED_PRINT_CODE)
		{
			// Requires a non-null account. Unlike savePrintCode, this keeps the stored meta values
			// and replaces only the code. If the existing token is null or empty, it returns ""
			// instead of building JSON.
			if(account.token != null && !account.token.isEmpty())
			{
				new AccountPrintCodes().parsePrintCodes(account.token, printCodes);
				printCodes.put("key_account_ricoh_locked_print_code", printCode);
				// Only the JSON text is returned; this method does not change the account.
				toJson = toJson(printCodes);
			}


		}

		if(printCodeType == PrintCodeType.XEROX_SECURE_PRINT_CODE)
		{
			if(account.secret != null && !account.secret.isEmpty())
			{
				new AccountPrintCodes().parsePrintCodes(account.secret, printCodes);
				printCodes.put("key_account_xerox_secure_print_code", printCode);
				toJson = toJson(printCodes);
			}
		}

		return toJson;
	}

	/**
	 * @param printCode                      Print code
	 * @param printCodeType                  Print code type (locked print code or secure print code)
	 */
	public void savePrintCode(Context context, PONAccount account, PONPrinter printer, String printCode, AsyncTask asyncNotification, PrintCodeType printCodeType)
	{
		// printer must be non-null whenever account is, since its attributes are read for the meta
		// keys.
		if(account != null)
		{
			Map<String, String> printCodeValues = new HashMap<String,String>();

			// Locked print code
			if(printCodeType == PrintCodeType.RICOH_LOCKED_PRINT_CODE)
			{
				// Parsing the existing token first keeps any other known keys already stored in it
				// through the rewrite.
				this.parsePrintCodes(account.token, printCodeValues);
				printCodeValues.put("key_account_ricoh_locked_print_code", printCode);
				// Printer attributes overwrite meta values parsed from the stored JSON. A null
				// attribute stays in the map and is written as a JSON null.
				printCodeValues.put("key_jai_session_meta_data_min_length", printer.getAttribute("key_jai_session_meta_data_min_length"));
				printCodeValues.put("key_jai_session_meta_data_max_length", printer.getAttribute("key_jai_session_meta_data_max_length"));
				printCodeValues.put("key_jai_session_meta_data_label", printer.getAttribute("key_jai_session_meta_data_label"));
				printCodeValues.put("key_jai_session_meta_data_secure", printer.getAttribute("key_jai_session_meta_data_secure"));
				printCodeValues.put("key_jai_session_meta_data_desc", printer.getAttribute("key_jai_session_meta_data_desc"));
				printCodeValues.put("key_jai_session_meta_data_type", printer.getAttribute("key_jai_session_meta_data_type"));

				String jsonText = this.toJson(printCodeValues);

				// The new account copies the old account's fields but carries the rewritten JSON
				// as its token, leaving the secret unchanged.
				PONAccount newPonAccount = new PONAccount(account.position, account.host, account.uuid, account.name, account.user, account.url, jsonText, account.secret);

				// getAccount receives the new account first, then saveAccountIfAbsent receives
				// both old and new. Both calls share asyncNotification.
				new DesignatedServiceManager().getAccount(context, newPonAccount, asyncNotification);
				new DesignatedServiceManager().saveAccountIfAbsent(context, account, newPonAccount, asyncNotification);
			}
			// Secure print code
			else if(printCodeType == PrintCodeType.XEROX_SECURE_PRINT_CODE)
			{
				this.parsePrintCodes(account.secret, printCodeValues);
				printCodeValues.put("key_account_xerox_secure_print_code", printCode);
				printCodeValues.put("key_jai_session_meta_data_min_length", printer.getAttribute("key_jai_session_meta_data_min_length"));
				printCodeValues.put("key_jai_session_meta_data_max_length", printer.getAttribute("key_jai_session_meta_data_max_length"));
				printCodeValues.put("key_jai_session_meta_data_label", printer.getAttribute("key_jai_session_meta_data_label"));
				printCodeValues.put("key_jai_session_meta_data_secure", printer.getAttribute("key_jai_session_meta_data_secure"));
				printCodeValues.put("key_jai_session_meta_data_desc", printer.getAttribute("key_jai_session_meta_data_desc"));
				printCodeValues.put("key_jai_session_meta_data_type", printer.getAttribute("key_jai_session_meta_data_type"));

				String jsonText = this.toJson(printCodeValues);

				// This mirrors the locked branch: the JSON replaces the secret and the token is
				// kept as it was.
				PONAccount newPonAccount = new PONAccount(account.position, account.host, account.uuid, account.name, account.user, account.url, account.token, jsonText);

				new DesignatedServiceManager().getAccount(context, newPonAccount, asyncNotification);
				new DesignatedServiceManager().saveAccountIfAbsent(context, account, newPonAccount, asyncNotification);
			}

		}
	}
}
