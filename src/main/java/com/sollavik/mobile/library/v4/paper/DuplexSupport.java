package com.sollavik.mobile.library.v4.paper;

import android.util.SparseIntArray;

/**
 * Maps flag values to whether they indicate duplex support.
 */
public class DuplexSupport {

    protected static final SparseIntArray duplexFlags = new SparseIntArray();
    static{
        duplexFlags.put(4097,0);//0x1001
        duplexFlags.put(4099,0);//0x1003
        duplexFlags.put(4101,1);//0x1005

        duplexFlags.put(4103,1);//0x1007

        duplexFlags.put(4113,0);//0x1011
        duplexFlags.put(4115,0);//0x1013
    }

    /**
     * Codes not in the table count as non-duplex. For example, 4101 gives true, while 4097 and
     * 9999 give false.
     */
    public static boolean isDuplex(int flags){
        return duplexFlags.get(flags, 0) != 0;
    }
		
}
