package com.sollavik.mobile.library.v4.object.serviceinfo;

import java.util.Comparator;

public class ServiceStatusComparator implements Comparator 
{

	@Override
	public int compare(Object pManager, Object pOther)
	{
		// Both arguments are cast unchecked, so any other element type throws ClassCastException.
		return compareServiceInfos((PONServiceInfoWithStatus) pManager, (PONServiceInfoWithStatus) pOther);
	}
	
	// Entries whose isDone() is true come first; entries with the same isDone() state are ordered by getCount(), ascending.
  	public int compareServiceInfos(PONServiceInfoWithStatus pManager, PONServiceInfoWithStatus pOther)
	{

  		int lThis = 0, lOther = 0;
		if (pManager.isDone())
  		{
  				lThis = 0;
		}else{
				lThis = 1;
		}
		if (pOther.isDone())
  		{
  			lOther = 0;
		}else{
			lOther = 1;
		}
  		// Done maps to 0 and not-done to 1, so this difference is always -1 or 1.
  		if (lThis != lOther)
  			return (lThis - lOther);
  		else
  			return (pManager.getCount() - pOther.getCount());
	}
}
