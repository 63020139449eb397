/*
 * Orders PONPrintJobInfo objects by descending key_print_time, with a null job placed before any
 * non-null job.
 */
package com.sollavik.mobile.library.v4.object.printjob;

import java.util.Comparator;

public class PrintTimeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // reverse order
        return compareByPrintTime((PONPrintJobInfo)o1, (PONPrintJobInfo)o2);
    }

    public int compareByPrintTime(PONPrintJobInfo o1, PONPrintJobInfo o2) {
        
        int ret = 0;
        
        if(o1==null && o2==null){
            ret = 0;
        }else if(o1==null && o2!=null){
            ret = -1;
        }else if(o1!=null && o2==null){
            ret = 1;
        }else{
            final String time1 = o1.getValue("key_print_time");
            final String time2 = o2.getValue("key_print_time");
            // The times are compared as text, not as numbers, so "9" ranks ahead of "10"; swapping
            // the operands gives the descending order.
            ret = time2.compareTo(time1); 
        }
        
        return ret;
    }
}
