/*
 * Runs the request classes against a local print service that is started before each test and
 * stopped after it, and checks each call by how much the service's request count changed around
 * it. Options and results share one string map: the URL goes in under key_http_url, and the HTTP
 * status comes back in the same map under key_http_response_code. That shared map is why a test
 * clears the code before reusing a map. Failing calls answer an empty body instead of throwing.
 */
package com.sollavik.mobile.library.v4.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.oauth2.OAuth2RequestParams;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.object.serviceinfo.AuthToken;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceCatalogResponse;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceInfoResponse;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** The rules the network jobs stand on: executeWithRetry's tries and redirects, bad URLs, the cached service description. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Built afresh before each test from the printers file, so members, clients and tokens added
     * in one test are gone in the next.
     */
    PrintServiceStandIn service;
    String base;

    /** A task that is never run: the requests only ask it whether it was cancelled. */
    static class Idle extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... v) {
            return null;
        }
    }

    @Before
    public void start() throws Exception {
        service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        // start() answers the root URL that every test builds its request addresses on.
        base = service.start();
    }

    @After
    public void stop() {
        // Runs after each test, a failed one too, so the next test starts its own service.
        service.stop();
    }

    /**
     * Builds a new request map holding only the target URL; the request writes its response code
     * back into this map.
     */
    static Map<String, String> get(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("key_http_url", url);
        return params;
    }

    @Test
    public void triesThreeTimesByDefaultAndAsManyAsAsked() {
        Map<String, String> params = get(base + "/no/such/page");
        int before = service.getRequestCount();
        // A 404 is not a success, so the request spends all three default tries and answers an
        // empty body.
        assertEquals("", new HttpRequest(params).execute(null, null));
        assertEquals("404", params.get("key_http_response_code"));
        assertEquals(3, service.getRequestCount() - before);

        params = get(base + "/no/such/page");
        // The try count is given as a string; with "5" the same missing page is asked five times.
        params.put("key_max_try_count", "5");
        before = service.getRequestCount();
        new HttpRequest(params).execute(null, null);
        assertEquals(5, service.getRequestCount() - before);

        // A 200 ends the tries at once.
        before = service.getRequestCount();
        assertTrue(new HttpRequest(get(base + "/")).execute(null, null).contains("Stand-in Print Service"));
        assertEquals(1, service.getRequestCount() - before);
    }

    @Test
    public void unreachableAndMalformedUrlsGiveNoBody() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port, and closing the socket at once leaves a
        // port nothing listens on, so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // A refused connection, a wrong scheme, a bare host with no scheme and the empty string
        // all end the same way: no body, and 405 written into the map.
        for (String url : new String[] {"http://127.0.0.1:" + closedPort + "/", "htp:/127.0.0.1/", "127.0.0.1", ""}) {
            Map<String, String> params = get(url);
            assertEquals(url, "", new HttpRequest(params).execute(null, null));
            assertEquals(url, "405", params.get("key_http_response_code"));
        }
    }

    @Test
    public void redirectIsFollowedOrHandedBack() throws Exception {
        // The sign-in form answers a 302 to the redirect URI once the member is known.
        service.addMember("ann@example.com", "secret");
        String target = base + "/";
        // The target is URL-encoded so its colon and slashes stay inside the redirect_uri value;
        // the sign-in fields ride in the same query.
        Map<String, String> params = get(base + "/oauth/authorize?redirect_uri=" + java.net.URLEncoder.encode(target, "UTF-8")
                + "&username=ann%40example.com&password=secret&state=s1");
        // A replayed web view request does not follow: it hands back the location, after one request.
        int before = service.getRequestCount();
        String location = new HttpRequestTask(params).fetchBody(null, null);
        assertEquals("302", params.get("key_http_response_code"));
        assertTrue(location, location.startsWith(target + "?code=") && location.endsWith("&state=s1"));
        assertEquals(1, service.getRequestCount() - before);

        // A plain request follows it to the page.
        params.remove("key_http_response_code");
        // The earlier 302 was removed from the map, so the 200 read next can only come from this
        // call.
        assertTrue(new HttpRequest(params).execute(null, null).contains("Stand-in Print Service"));
        assertEquals("200", params.get("key_http_response_code"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRepeated() {
        service.addMember("ann@example.com", "secret");
        service.setClient("cid", "sec");
        Map<String, String> grant = get(base + "/oauth/token");
        grant.put("key_op03_client_id", "cid");
        grant.put("key_op03_client_secret", "sec");
        grant.put("key_op03_yonghuming", "ann@example.com");
        grant.put("key_op03_mima", "secret");
        // The password grant gives an access token and a refresh token; expiring only the access
        // tokens afterwards leaves the refresh token usable.
        AuthToken token = new AuthToken.TokenParser().parse(new PasswordTokenRequest(grant).executeForBody(null, null));
        service.expireAccessTokens();

        Map<String, String> params = get(base + "/jobs?startJobId=0");
        params.put("Authorization", "Bearer " + token.accessToken);
        params.put("token_server_url", base + "/oauth/token");
        params.put("client_id", "cid");
        params.put("client_secret", "sec");
        // These entries give the request what a refresh after a 401 needs: the token endpoint, the
        // client's id and secret, and the refresh token to send.
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", token.refreshToken);
        params.put("arg_user_account_uuid", "u1");
        params.put("arg_service_url", base);
        ResponseCallback saver = OAuth2RequestParams.createAccountSaver(RuntimeEnvironment.getApplication());
        int before = service.getRequestCount();
        assertTrue(new HttpRequest(params).execute(null, saver).startsWith("{\"totalCount\":0"));
        assertEquals("401, refresh, then the request again", 3, service.getRequestCount() - before);
        // After the call, the map's Authorization entry carries the new token, not the expired
        // one.
        assertTrue(!params.get("Authorization").equals("Bearer " + token.accessToken));

        // A refresh that fails does not spare a try: three 401s, each followed by a refresh attempt.
        service.expireAccessTokens();
        // With an unknown refresh token every refresh fails, so three tries each cost a 401 and a
        // refresh: 3 × 2 = 6 requests.
        params.put("refresh_token", "unknown");
        before = service.getRequestCount();
        assertEquals("", new HttpRequest(params).execute(null, saver));
        assertEquals("401", params.get("key_http_response_code"));
        assertEquals(6, service.getRequestCount() - before);
    }

    @Test
    public void cachedDescriptionWithinAndPastItsAge() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceAuthManager manager = new ServiceAuthManager();
        Idle task = new Idle();
        // getCachedValue allows an age of one second.
        int before = service.getRequestCount();
        // No copy is stored yet, so this call fetches the description: one request.
        String first = manager.getCachedValue(context, task, base);
        assertTrue(first.contains("\"service_name\":\"Stand-in Print Service\""));
        assertEquals(1, service.getRequestCount() - before);
        assertEquals(base + "/DirSearch", manager.getDirectorySearchUrl(context, task, base));
        // The jobs URL comes from the same stored copy, even with a null task.
        assertEquals(base + "/jobs", manager.getJobsEndpointUrl(context, null, base));
        assertEquals("within its age: no request", 1, service.getRequestCount() - before);

        // 1100 ms passes the one-second age with some margin.
        Thread.sleep(1100);
        assertEquals(first, manager.getCachedValue(context, task, base));
        assertEquals("past its age: fetched again", 2, service.getRequestCount() - before);

        // Past its age with the service gone, the stored copy still answers.
        service.stop();
        Thread.sleep(1100);
        // The fetch fails with the service stopped, so the last stored description comes back
        // unchanged.
        assertEquals(first, manager.getCachedValue(context, task, base));
    }

    /** A service description with a null name (the JSON null) still gives every service, in both of its readings. */
    @Test(timeout = 20000)
    public void descriptionWithANullNameKeepsEveryService() {
        // The first service's name is a JSON null. The second service must still be at index 1, so
        // the null entry is neither dropped nor shifted.
        String json = "{\"version\":\"2\",\"services\":[{\"service_name\":null,\"company\":\"C\"},{\"service_name\":\"B\"}]}";
        assertEquals(2, new ServiceInfoResponse.ServiceInfoResponseParser().fromString(json).services.length);
        assertEquals("B", new ServiceCatalogResponse.CatalogResponseParser().fromString(json).services[1].serviceName);
    }
}
