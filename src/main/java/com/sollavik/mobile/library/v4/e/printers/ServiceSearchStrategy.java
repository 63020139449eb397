/*
 * Builds parameters for a printer search tied to one print service, keeping the page number across
 * calls in its single instance. It chooses a search by service ID or by criteria according to the
 * service type. It then resolves credentials through three lookups in turn: the service by URL,
 * the account id for that service's probeId, and the account row. If any lookup fails, guest
 * credentials are used. The matched account, or null, is returned.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.directory.SearchResult;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.util.List;
import java.util.Map;

public class ServiceSearchStrategy extends PrinterSearch {
    private static ServiceSearchStrategy instance;

    private int pageNumber;

    public static ServiceSearchStrategy getInstance() {
        if (instance == null) {
            instance = new ServiceSearchStrategy();
        }

        return instance;
    }

    @Override
    public PONAccount search(Context context, Map<String, String> params) {
        PONAccount acc = null;

        if (context != null && params != null) {
            // A missing flag, or any value other than "true", leaves the caller's pageNum
            // unchanged.
            boolean nextPage = Boolean.valueOf(params.get("arg_search_next_page"));

            if (nextPage) {
                pageNumber++;
                params.put("pageNum", String.valueOf(pageNumber));
            }

            params.put("reportDetail", "9");
            params.put("maxResults", "10000");
            params.put("pageSize", "25");
            params.put("searchSiteClass", "all");

            String svcType = params.get("arg_service_type");

            // A service type of "2", compared without regard to case, searches by the given
            // service id. Any other value, including null, searches by criteria.
            if ("2".equalsIgnoreCase(svcType)) {
                String serviceId = params.get("arg_service_id");
                params.put("searchType", "searchByServiceID");
                params.put("searchServiceID", serviceId);
            } else {
                params.put("searchType", "searchByCriteria");
            }

            String url = params.get("arg_service_url");

            // The guest defaults stay in place unless every lookup below succeeds.
            String emailAddr = "android@guest.user";
            String passwd = "";

            PrintServiceApi serviceDao = DaoFactory.getPrintServiceApi(context, false);

            if (serviceDao != null) {
                List<PONServiceInfo> svcs = serviceDao.getServicesByUrl(context, null, url);

                if (svcs != null && !svcs.isEmpty()) {
                    AccountIdStore acctIdDao = DaoFactory.getAccountIdStore(context, false);

                    if (acctIdDao != null) {
                        // Account ids are keyed by the first matching service's probeId, converted
                        // to a string.
                        List<Integer> acctIds = acctIdDao.getAccountIds(context, null, String.valueOf(svcs.get(0).probeId));

                        if (acctIds != null && !acctIds.isEmpty()) {
                            int accountRowId = acctIds.get(0);

                            AccountDao acctDao = DaoFactory.getAccountDao(context, false);

                            if (acctDao != null) {
                                List<PONAccount> accounts = acctDao.queryAccounts(context, null, String.valueOf(accountRowId));

                                if (accounts != null && !accounts.isEmpty()) {
                                    acc = accounts.get(0);

                                    // As in the base lookupAccount, host becomes the email and
                                    // user becomes the password.
                                    emailAddr = acc.host;
                                    passwd = acc.user;
                                }
                            }
                        }
                    }
                }
            }

            params.put("userEmail", emailAddr);
            params.put("userPassword", passwd);

            // pageNum must be present as an integer string at this point, or parsing throws.
            pageNumber = Integer.valueOf(params.get("pageNum"));
        }

        return acc;
    }

    @Override
    public void filterResults(SearchResult result, Map<String, String> params) {
        // Private records are kept only when showChildren is exactly "1". Any other value,
        // including null, removes them.
        String showPrivates = params.get("showChildren");

        if (!"1".equals(showPrivates)) {
            result.removeNonPublicRecords();
        }
    }

    @Override
    public boolean isGeoSearch() {
        return false;
    }
}
