package com.sollavik.mobile.library.v4.cloudservice;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.core.util.UrlHostUtil;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;
import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Links print services to accounts. A service record is keyed by its probe id, and an account is
 * keyed by its position; the account id store maps one to the other.
 */
public class DesignatedServiceManager
{

    /**
     * True only when the designated lookup returns a record that has a probe id and at least one
     * account position is stored for that id. It is false for a null url or when no id store is
     * available.
     */
    public static boolean hasAssignedPrinters(Context context, String url)
    {
        boolean usedByPrinters = false;

        if (null != url)
        {
            //get the probeId for designated service
            List<PONServiceInfo> designated = ServiceInfoManager.getInstance().lookupServices(context, "arg_designated_service", url, "", 0);
            if (null != designated && !designated.isEmpty())
            {
                PONServiceInfo dsInfo = designated.get(0);
                if (dsInfo.hasProbeId())
                {
                    int probeId = dsInfo.probeId;
                    AccountIdStore idDao = DaoFactory.getAccountIdStore(context, false);
                    if (null != idDao)
                    {
                        List<Integer> linkedAccounts = idDao.getAccountIds(context, null, String.valueOf(probeId));
                        usedByPrinters = (linkedAccounts != null && !linkedAccounts.isEmpty());
                    }
                }
            }
        }
        return usedByPrinters;
    }


    /**
     * The designated flag is read through isSecure(), and only from a record that already has a
     * probe id. Otherwise, and for a null url, this returns false.
     */
    public static boolean isDesignatedFlagSet(Context context, String url)
    {
        boolean desig = false;

        if (null != url)
        {
            //get the designated service
            List<PONServiceInfo> designated = ServiceInfoManager.getInstance().lookupServices(context, "arg_designated_service", url, "", 0);
            if (null != designated && !designated.isEmpty())
            {
                PONServiceInfo dsInfo = designated.get(0);
                if (dsInfo.hasProbeId())
                {
                    desig = dsInfo.isSecure();
                }
            }
        }
        return desig;
    }

    /**
     * Both branches write twice: once through pSApi.save and again through saveServiceInfo, which
     * first deletes every record at this address. A null address or an empty lookup changes
     * nothing.
     */
    public void saveDesignatedService(Context context, String serviceAddress)
    {
        if (null != serviceAddress)
        {
            //get the probeId for designated service
            List<PONServiceInfo> designated = ServiceInfoManager.getInstance().lookupServices(context, "arg_designated_service", serviceAddress, "", 0);
            if (null != designated && !designated.isEmpty())
            {
                PONServiceInfo dsInfo = designated.get(0);
                //the service doesn't exist yet so we save a new record with the designated service flag set
                if (!dsInfo.hasProbeId())
                {
                    PONServiceInfo info = new PONServiceInfo("", serviceAddress, true /*setting the designated service flag*/);
                    PrintServiceApi pSApi = DaoFactory.getPrintServiceApi(context, false);
                    if (pSApi != null)
                    {
                        pSApi.saveService(context, info);
                    }
                    //also replace any stored records with the same address
                    saveServiceInfo(context, info, null/*AsyncTask*/);
                }
                //the service exists and we update the designated service flag
                else
                {
                    // Keeps the existing record and its name and turns the designated flag on.
                    PONServiceInfo info = new PONServiceInfo(dsInfo, dsInfo.name, serviceAddress, true/*setting the designated service flag*/);
                    PrintServiceApi pSApi = DaoFactory.getPrintServiceApi(context, false);
                    if (pSApi != null)
                    {
                        pSApi.saveService(context, info);
                    }
                    //also replace any stored records with the same address
                    saveServiceInfo(context, info, null/*AsyncTask*/);
                }
            }

        }

    }


    /**
     * Returns the first record whose address equals the printer's service URI. It returns null
     * when there is no printer, no api or no match.
     */
    public static PONServiceInfo findServiceForPrinter(Context context, PONPrinter printer)
    {
        PONServiceInfo serviceInfo = null;
        PrintServiceApi pSApi = DaoFactory.getPrintServiceApi(context, false);
        if (pSApi != null && printer != null)
        {
            List<PONServiceInfo> infoList = pSApi.getServicesByUrl(context, null, printer.getServiceUri());
            if (null != infoList && !infoList.isEmpty())
            {
                serviceInfo = infoList.get(0);
            }
        }
        return serviceInfo;
    }


    /**
     * Goes from printer to service record, then to the first linked account position, then to the
     * account. The position is used as the account id in findById. Any missing step returns null.
     */
    public static PONAccount findAccountForPrinter(Context context, PONPrinter printer)
    {
        PONAccount account = null;
        PrintServiceApi pSApi = DaoFactory.getPrintServiceApi(context, false);
        AccountIdStore idDao = DaoFactory.getAccountIdStore(context, false);
        AccountDao daoImpl = DaoFactory.getAccountDao(context, false);
        if (pSApi != null && idDao != null && daoImpl != null && printer != null)
        {
            List<PONServiceInfo> infoList = pSApi.getServicesByUrl(context, null, printer.getServiceUri());
            if (null != infoList && !infoList.isEmpty())
            {
                // Only the first record at the address is used; other records with the same
                // address are ignored.
                int probeId = infoList.get(0).probeId;
                List<Integer> linkedAccounts
                        = idDao.getAccountIds(context, null, String.valueOf(probeId));
                if (null != linkedAccounts && !linkedAccounts.isEmpty())
                {
                    List<PONAccount> aList
                            = daoImpl.queryAccounts(context, null, String.valueOf(linkedAccounts.get(0)));
                    if (null != aList && !aList.isEmpty())
                    {
                        account = aList.get(0);
                    }
                }
            }
        }
        return account;
    }


    /**
     * Refreshes all the account info given an address that points at a service info.
     *
     * @param context Calling activity or service
     * @param parent  Running AsyncTask
     * @param account Account to fixup
     * @param address An address that resolved to a PONServiceInfo
     */
    public void refreshAssignments(Context context, AsyncTask<?, ?, ?> parent,
                                   PONAccount account, String address)
    {
        // Assignment runs before linking. linkServiceToAccount then finds the record by address,
        // or saves a new non-designated one if none exists, and adds that record's probe id too.
        assignServiceToAccount(context, parent, account, address);
        linkServiceToAccount(context, parent, account, address);
    }

    /**
     * This method will ensure that we assign the correct ServiceInfo to an account.
     */
    public boolean assignServiceToAccount(Context context, AsyncTask<?, ?, ?> parent, PONAccount account,
                                          String address)
    {
        // account must be non-null; its position is read before any lookup.
        int position = account.position;
        PONServiceInfo info;

        //We check if the service is an existing designated service and a probeId does exist
        List<PONServiceInfo> infoList = ServiceInfoManager.getInstance().lookupServices(context, "arg_designated_service", address, "", 0);
        PrintServiceApi pSApi = DaoFactory.getPrintServiceApi(context, false);
        AccountIdStore idDao = DaoFactory.getAccountIdStore(context, false);
        //It is an existing designated service. Save the association of account and probeId
        if (null != infoList && !infoList.isEmpty())
        {
            info = infoList.get(0);
            //Since there is no probeId, it is a newly discovered service and the service will be saved first
            if (!info.hasProbeId())
            {
                if (pSApi != null)
                {
                    // add the service to the Services table
                    PONServiceInfo fromStore = pSApi.saveService(context, info);
                    if (fromStore.hasProbeId())
                    {
                        List<Integer> probeIds = new ArrayList<>();
                        probeIds.add(fromStore.probeId);
                        // update our assignments
                        if (idDao != null)
                        {
                            // false adds this probe id and keeps the account's other assignments.
                            idDao.replaceServiceLinks(context, position/*account position*/, probeIds, false/*do not remove other assignments*/);
                        }
                    }
                }
            }
            else
            {
                List<Integer> probeIds = new ArrayList<>();
                probeIds.add(info.probeId);
                // update our assignments
                if (idDao != null)
                {
                    idDao.replaceServiceLinks(context, position/*account position*/, probeIds, false/*do not remove other assignments*/);
                }
            }
        }
        // Returns true on every path, even when nothing was found or no store was available.
        return true;
    }


    /**
     * Looks up a printer based account for the service, creating it if it does not exist,
     * and links the account to the service.
     */
    public PONAccount createAccountForService(Context context, PONServiceInfo info)
    {
        String name = null;
        if (info != null)
        {
            name = info.address;
        }
        String username = "Default";
        if (info != null)
        {
            // "Default" is used only when info is null. An empty or null name falls back to
            // the address name.
            username = (info.name != null && !info.name.equals(""))
                       ? info.name
                       : name;
        }

        // create a new account
        PONAccount blankAccount = new PONAccount("");
        PONAccount newAccount = new PONAccount(blankAccount.position, username, UUID.randomUUID().toString(), "", "", "printer",
                null, null);
        // The stored account is returned, but linking below uses newAccount.
        // assignServiceToAccount takes newAccount.position directly, and linkServiceToAccount
        // finds the account again through the DAO.
        PONAccount account = getAccount(context, newAccount, null);
        // link the account to the printer
        refreshAssignments(context, null, newAccount, name);

        return account;
    }


    /**
     * Saves a service info, replacing any stored records with the same address.
     *
     * @return the saved service info
     */
    public PONServiceInfo saveServiceInfo(Context context, PONServiceInfo info, AsyncTask<?, ?, ?> parent)
    {
        PONServiceInfo updated = null;
        PrintServiceApi pSApi = DaoFactory.getPrintServiceApi(context, true /*requires write access*/);
        if (null != pSApi)
        {
            // check for a record already available with this key
            List<PONServiceInfo> infos = pSApi.getServicesByUrl(context, parent, info.address);
            if (null != infos && !infos.isEmpty())
            {
                for (PONServiceInfo infoToRemove : infos)
                {
                    pSApi.deletePrintServices(context, new String[] { String.valueOf(infoToRemove.probeId) });
                }
            }

            PONServiceInfo infoToSave = new PONServiceInfo(info);
            try
            {
                updated = pSApi.saveService(context, infoToSave);
            }
            catch (SQLiteConstraintException e)
            {
                e.printStackTrace();
                //Cleanup and retry the same
                //check for a record already available with this key
                List<PONServiceInfo> infosList = pSApi.getServicesByUrl(context, parent, infoToSave.address);
                //If infoList is not null then remove the records.
                if (null != infosList)
                {
                    for (PONServiceInfo infoToRemove : infosList)
                    {
                        pSApi.deletePrintServices(context, new String[] { String.valueOf(infoToRemove.probeId) });
                    }
                }

                updated = pSApi.saveService(context, infoToSave);
            }
        }
        // Null when no writable print service api is available.
        return updated;
    }


    /**
     * Returns the stored account matching the given one, saving it if none is found.
     *
     * @return the stored account
     */
    public PONAccount getAccount(Context context, PONAccount account, AsyncTask<?, ?, ?> parent)
    {
        PONAccount retrievedAccount = null;
        AccountDao daoImpl = DaoFactory.getAccountDao(context, false);
        if (null != daoImpl)
        {
            List<PONAccount> aList
                    = daoImpl.findAccounts(context, parent, account);
            if (null != aList && !aList.isEmpty())
            {
                retrievedAccount = aList.get(0);
            }
            else
            {
                retrievedAccount = daoImpl.saveAccount(context, account);
            }
        }
        return retrievedAccount;
    }


    /**
     * Will save an account if there is not an existing
     * account matching it. If, furthermore, the oldAccount
     * is set and a matching stored account is present,
     * the newAccount will be saved with its position.
     *
     * @param context
     * @param oldAccount
     * @param newAccount
     */
    public void saveAccountIfAbsent(Context context, PONAccount oldAccount, PONAccount newAccount,
                                    AsyncTask<?, ?, ?> parent)
    {
        AccountDao daoImpl = DaoFactory.getAccountDao(context, true);
        if (null != daoImpl)
        {
            // Without a matching stored oldAccount, newAccount keeps its own position.
            PONAccount preservedPosition = new PONAccount(newAccount);
            if (oldAccount != null)
            {
                List<PONAccount> retrieved
                        = daoImpl.findAccounts(context, parent, oldAccount);
                if(null != retrieved && !retrieved.isEmpty())
                {
                    preservedPosition = new PONAccount(newAccount, (retrieved.get(0)).position);
                }
            }
            List<PONAccount> byNewName = daoImpl.findAccounts(context, parent, newAccount);

            // unless there is an existing account matching it, save it
            if (byNewName == null || byNewName.isEmpty())
            {
                // Nothing is written when newAccount already matches a stored account, even if
                // oldAccount was found.
                daoImpl.saveAccount(context, preservedPosition);
            }
        }
    }


    /**
     * This method establishes the link between a user and a service
     */
    public void linkServiceToAccount(Context context, AsyncTask<?, ?, ?> parent,
                                     PONAccount account, String serviceAddress)
    {
        AccountDao daoImpl = DaoFactory.getAccountDao(context, true /*requires write*/);
        PrintServiceApi pSApi = DaoFactory.getPrintServiceApi(context, true /*requires write access*/);
        AccountIdStore idDao = DaoFactory.getAccountIdStore(context, true /*requires write access*/);
        if (null != daoImpl && null != pSApi && null != idDao)
        {
            // grab the current account
            List<PONAccount> accounts = daoImpl.findAccounts(context, parent, account);
            // is it registered?
            List<PONServiceInfo> info = pSApi.getServicesByUrl(context, parent, serviceAddress);
            PONServiceInfo manualServiceInfo = null;
            if(null != info && !info.isEmpty())
            {
                manualServiceInfo = info.get(0);
            }
            else
            {
                // The record is created before the account is checked, so it stays stored even
                // when no matching account exists.
                manualServiceInfo = saveServiceInfo(context, new PONServiceInfo("", serviceAddress, false), parent);
            }

            // do we have stuff to work with?
            PONAccount user = null;
            if(null != accounts && !accounts.isEmpty())
            {
                user = accounts.get(0);
            }

            if (user != null && manualServiceInfo != null)
            {
                // update our assignments
                int position = user.position;
                List<Integer> probeIds = new ArrayList<>();
                probeIds.add(manualServiceInfo.probeId);
                idDao.replaceServiceLinks(context, position/*account position*/, probeIds, false/*do not remove other assignments*/);
            }
        }
    }

    /**
     * Updates the assignments of an account with the given probe ids, removing any other assignments.
     */
    public void removeAssignments(Context context, PONAccount account, List<Integer> unassignIds)
    {
        int userPosition = account.position;
        // update our assignments
        AccountIdStore idDao = DaoFactory.getAccountIdStore(context, false);
        if (null != idDao)
        {
            idDao.replaceServiceLinks(context, (userPosition), unassignIds,

                    true/*removeOtherAssignments*/);
        }
    }

    /**
     * Synchronize the assignments for an account with a set
     * of probeIds.
     *
     * @param context
     * @param probeIds
     */
    public void syncAssignments(Context context, PONAccount account, List<Integer> probeIds, AsyncTask<?, ?, ?> parent)
    {
        PrintServiceApi reader = DaoFactory.getPrintServiceApi(context, false /*requires read access*/);
        AccountDao daoImpl = DaoFactory.getAccountDao(context, true /*requires write*/);
        PrintServiceApi writer = DaoFactory.getPrintServiceApi(context, true /*requires write access*/);
        AccountIdStore idDao = DaoFactory.getAccountIdStore(context, true /*requires write access*/);
        if (null != daoImpl && null != writer && null != reader && null != idDao)
        {
            // pull current account info
            List<PONAccount> accounts
                    = daoImpl.findAccounts(context, parent, account);
            // get all registered services
            List<PONServiceInfo> registered = reader.getServicesByScope(context, parent, ServiceAccess.All);

            // cull any that don't conform to our filters
            Iterator<PONServiceInfo> iterator = registered.iterator();
            while (iterator.hasNext())
            {
                // probeId is boxed to Integer, so contains compares by value.
                if (!probeIds.contains(iterator.next().probeId))
                {
                    iterator.remove();
                }
            }

            // allocate room for our probeIds
            List<Integer> serviceProbeIds = new ArrayList<>();
            for (PONServiceInfo info : registered)
            {
                List<PONServiceInfo> infos = writer.getServicesByUrl(context, parent, info.address);
                for (PONServiceInfo service : infos)
                {
                    serviceProbeIds.add(service.probeId);
                }
            }

            // do we have stuff to work with?
            PONAccount user = null;
            if(null != accounts && !accounts.isEmpty())
            {
                user = accounts.get(0);
            }
            // An empty result skips the update. An empty probeIds list therefore leaves existing
            // assignments in place; it does not clear them.
            if (user != null && !serviceProbeIds.isEmpty())
            {
                // update our assignments 
                int position = user.position;
                idDao.replaceServiceLinks(context, position/*account position*/, serviceProbeIds, true/*removeOtherAssignments*/);
            }
        }
    }

    /**
     * Searches for a valid Account referencing a Private Service
     * with the same host URI as the given URL
     *
     * @param context   the context
     * @param parent    the AsyncTask
     * @param serviceAddress the service address
     * @return the corresponding {@link PONAccount}, or null
     */
    public PONAccount findPrivateAccount(Context context, AsyncTask<?, ?, ?> parent, String serviceAddress)
    {
        // initialize our data access implementation
        PrintServiceApi pSApi = DaoFactory.getPrintServiceApi(context, false /*requires read access*/);
        if (null != serviceAddress && !serviceAddress.isEmpty() && null != pSApi)
        {

            // start with a negative and short circuit that way
            int credId = -1;

            //Get all private services
            List<PONServiceInfo> allServicesList = pSApi.getServicesByScope(context, null, ServiceAccess.Private);

            if (null != allServicesList && !allServicesList.isEmpty())
            {
                for (PONServiceInfo testInfo : allServicesList)
                {
                    // The first private service on the same host with a probe id wins; later
                    // matches are not checked.
                    if (testInfo.hasProbeId() && UrlHostUtil.sameHost(testInfo.address, serviceAddress))
                    {
                        // found, set the credential ID and leave
                        credId = testInfo.probeId;
                        break;
                    }
                }
            }

            // have an ID? the find assignment
            int position = -1;
            AccountIdStore idDao;
            if (credId > 0 && (idDao = DaoFactory.getAccountIdStore(context, false)) != null)
            {
                List<Integer> assignments = idDao.getAccountIds(context, parent, String.valueOf(credId));
                if (null != assignments && !assignments.isEmpty())
                {
                    // just pick the first one
                    position = assignments.get(0);
                }
            }

            // do we have a viable account position?
            if (position > 0)
            {
                AccountDao daoImpl = DaoFactory.getAccountDao(context, false);
                if (null != daoImpl)
                {
                    // query for it
                    List<PONAccount> aList
                            = daoImpl.queryAccounts(context, parent, String.valueOf(position));
                    // have something?
                    if (null != aList && !aList.isEmpty())
                    {
                        // return it
                        return aList.get(0);
                    }
                }
            }
        }

        return null;
    }
}
