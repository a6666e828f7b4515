/* A plain stand-in for the billing service's listener (the maker's pay centre is not rebuilt). */
package com.belsanex.ganga.base;

/**
 * Answer of the pay centre: a result code (see YijiePayCenter) and its text or JSON.
 */
public interface YijiePayListener {
	void onCallBack(int result, String info);
}
