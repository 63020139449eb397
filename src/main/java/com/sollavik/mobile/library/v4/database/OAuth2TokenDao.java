package com.sollavik.mobile.library.v4.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.util.crypto.CipherUtil;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;

import java.util.ArrayList;
import java.util.List;

/**
 * A data access object class for storing OAuth2 token values.
 */
public abstract class OAuth2TokenDao {

    /**
     * Saves an OAuth2 token into storage.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param anOAuth2Info an OAuth2Info information object to insert/update.
     */
    public void saveToken( Context aContext, OAuth2Info anOAuth2Info ) {
        String theEncryptedRefresh;
        String theEncryptedAccess;

        // Both tokens are encrypted before anything is written. If either one fails, nothing is
        // stored at all.
        try {
            theEncryptedRefresh = CipherUtil.encrypt("CIPHER-KEY-PLACEHOLDER", anOAuth2Info.getToken("REFRESH_TOKEN"));
            theEncryptedAccess = CipherUtil.encrypt("CIPHER-KEY-PLACEHOLDER", anOAuth2Info.getToken("ACCESS_TOKEN"));
        } catch ( Exception anException ) {
            // The failure is silent and the caller gets no signal that the token was not saved.
            return;
        }

        // set up all values that we want updated
        ContentValues theValues = new ContentValues();
        // Only the access and refresh tokens are stored encrypted. The other fields are written as
        // plain text.
        theValues.put("oauth_access_token", theEncryptedAccess);
        theValues.put("oauth_refresh_token", theEncryptedRefresh);
        theValues.put("oauth_token_type", anOAuth2Info.getToken("TOKEN_TYPE"));
        theValues.put("oauth_expires_in", anOAuth2Info.getToken("EXPIRES_IN"));
        theValues.put("oauth_provider", anOAuth2Info.getToken("AUTH_PROVIDER"));
        theValues.put("oauth_account_id", anOAuth2Info.getToken("ACCOUNT_ID"));
        theValues.put("oauth_account_title", anOAuth2Info.getToken("ACCOUNT_TITLE"));

        // insert or update the token record
        if ( "printer_oauth_cps".equals(anOAuth2Info.getToken("AUTH_PROVIDER")) ) {
            // The argument order matches the placeholders: title, then provider.
            updateRows(aContext, theValues, "oauth_account_title = ? and oauth_provider = ?",
                    new String[]{anOAuth2Info.getToken("ACCOUNT_TITLE") , anOAuth2Info.getToken("AUTH_PROVIDER")});
        } else {
            updateRows(aContext, theValues, "oauth_token_type = ? and oauth_provider = ?",
                    new String[]{anOAuth2Info.getToken("TOKEN_TYPE") , anOAuth2Info.getToken("AUTH_PROVIDER")});
        }
    }

    /**
     * Implemented in subclasses to handle the database transaction to upsert records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param theValues a ContentValues information object to insert/update.
     * @param aWhere a string expression for the storage medium access.
     * @param anArgs an array for the storage medium access.
     */
    abstract protected void updateRows( Context aContext, ContentValues theValues, String aWhere, String[] anArgs );

    /**
     * Deletes all records matched by the given OAuth2Info object.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param anOAuth2Info an OAuth2Info information identifying the item to delete.
     * @return the count of rows deleted.
     */
    public int deleteToken( Context aContext, OAuth2Info anOAuth2Info ) {

        int theCount = 0;
        // A null info deletes nothing and returns 0.
        if ( anOAuth2Info != null ) {
            final String theTitle = anOAuth2Info.getToken("ACCOUNT_TITLE");
            final String theProvider = anOAuth2Info.getToken("AUTH_PROVIDER");
            String[] theWhereArgs = null;
            String theWhere = null;
            // A non-empty title limits the delete to that account. A null or empty title deletes
            // every row of the provider.
            if ( (theTitle != null ) && (!theTitle.isEmpty()) ) {
                theWhere = "oauth_provider = ? AND oauth_account_title = ? ";
                theWhereArgs = new String[]{ theProvider, theTitle };
            } else {
                theWhere = "oauth_provider = ? ";
                theWhereArgs = new String[]{theProvider};
            }

            theCount = deleteRows( aContext, theWhere, theWhereArgs );
        }
        return theCount;
    }

    /**
     * Implemented in subclasses to handle the database transaction to delete records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aWhere a string expression for the storage medium access.
     * @param anArgs an array for the storage medium access.
     * @return the count of rows deleted.
     */
    abstract protected int deleteRows( Context aContext, String aWhere, String[] anArgs );

    /**
     * Returns a list of OAuth2Info information read from the supplied Cursor.
     *
     * @param aCursor a database Cursor expected to return columns necessary to build the list.
     * @param aTask an AsyncTask that may cancel this operation.
     * @return the List of OAuth2Info objects, or empty for no tokens.
     */
    protected List<OAuth2Info> readTokens( Cursor aCursor, AsyncTask aTask ) {
        ArrayList<OAuth2Info> theList = new ArrayList<OAuth2Info>();
        if ( aCursor != null ) {
            // An empty cursor is left after the last row, so the loop below is skipped.
            aCursor.moveToFirst();

            // get column indices for token value fields
            int theAccessIndex = aCursor.getColumnIndex("oauth_access_token");
            int theProviderIndex = aCursor.getColumnIndex("oauth_provider");
            int theRefreshIndex = aCursor.getColumnIndex("oauth_refresh_token");
            int theTokenTypeIndex = aCursor.getColumnIndex("oauth_token_type");
            int theExpiresIndex = aCursor.getColumnIndex("oauth_expires_in");
            int theAccountIndex = aCursor.getColumnIndex("oauth_account_id");
            int theTitleIndex = aCursor.getColumnIndex("oauth_account_title");

            // check if the cursor is after the last element
            while (!aCursor.isAfterLast() && ((aTask == null) || !aTask.isCancelled())) {
                // read each column of the current row
                String theTokenType = aCursor.getString(theTokenTypeIndex);
                String theStoredRefresh = aCursor.getString(theRefreshIndex);
                String theStoredAccess = aCursor.getString(theAccessIndex);
                String theProvider = aCursor.getString(theProviderIndex);
                String theAccountID = aCursor.getString(theAccountIndex);
                String theAccountTitle = aCursor.getString(theTitleIndex);
                String theExpires = aCursor.getString(theExpiresIndex);
                // These stay empty when neither decryption succeeds.
                String theRefresh = "";
                String theAccess = "";
                // The current decrypt is tried first. decryptLegacy is only reached when it
                // throws, so values stored in either format can be read.
                try {
                    theRefresh = CipherUtil.decrypt("CIPHER-KEY-PLACEHOLDER", theStoredRefresh);
                } catch ( Exception anException ) {
                    // fall back to the legacy decryption
                    try {
                        theRefresh = CipherUtil.decryptLegacy( "CIPHER-KEY-PLACEHOLDER", theStoredRefresh);
                    } catch ( Exception aLegacyException ) {
                        // an unreadable token stays empty
                    }
                }
                try {
                    theAccess = CipherUtil.decrypt("CIPHER-KEY-PLACEHOLDER", theStoredAccess);
                } catch ( Exception anException ) {
                    // fall back to the legacy decryption
                    try {
                        theAccess = CipherUtil.decryptLegacy( "CIPHER-KEY-PLACEHOLDER", theStoredAccess);
                    } catch ( Exception aLegacyException ) {
                        // an unreadable token stays empty
                    }
                }
                // tokens without a readable access value are left out
                if (!"".equals(theAccess) && theAccess != null) {
                    theList.add(
                        new OAuth2Info( theRefresh, theAccess, theTokenType, theExpires, theProvider, theAccountTitle, theAccountID )
                    );
                }

                // This advance happens for dropped rows as well, or the loop would never end.
                aCursor.moveToNext();
            }
            // always close the cursor
            aCursor.close();
        }
        return theList;
    }

}
