/*
 * Turns the query parameters of a url into a bit flag value, and reports whether the device has
 * any camera.
 */
package com.sollavik.mobile.library.v4.support;

import android.hardware.Camera;

import com.sollavik.mobile.library.v4.core.util.UrlQueryParser;

import java.util.Map;

public class DeviceCapabilities {

    public static int parseServiceFlags(String url) {
        int flags = 0;

        Map<String, String> queryMap = UrlQueryParser.parseQueryParams(url);
        String pid = queryMap.get("pid");
        String surl = queryMap.get("surl");
        String sauth = queryMap.get("sauth");
        String sdef = queryMap.get("sdef");
        String dp = queryMap.get("dp");

        // Without a non-empty surl every other parameter is ignored and the result stays 0.
        if (surl != null && !surl.isEmpty()) {
            if (pid != null && !pid.isEmpty()) {
                flags = 4;
            }

            // Each of sauth, sdef and dp adds its bit only when it is exactly "1"; with surl, pid
            // and sauth=1 the result is 4|2 = 6.
            if (sauth != null && "1".equals(sauth)) {
                flags |= 2;
            }//end if sauth set
            if (sdef != null && "1".equals(sdef)) {
                flags |= 1;
            }//end if sdef set
            if (dp != null && "1".equals(dp)) {
                flags |= 8;
            }//end if dp set

        }//end if surl present

        return flags;

    }//end parseServiceFlags()

    public static boolean hasCamera() {
        int count = Camera.getNumberOfCameras();
        return count > 0;
    }

}
