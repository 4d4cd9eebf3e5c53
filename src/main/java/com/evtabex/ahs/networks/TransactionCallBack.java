/*
 * Declares two generic listener interfaces for request callbacks, each with a start hook, a
 * success hook carrying one T or a List of T, and an error hook.
 */
package com.evtabex.ahs.networks;

import java.util.List;

public class TransactionCallBack {
	
	public interface JsonArrayTransactionCallBackListener<T> {
		public void onStart();
		public void onSuccess(List<T> object);
		public void onError(Exception err);
	}
	
    public interface JsonTransactionCallBackListener<T> {
		
		public void onStart();
		public void onSuccess(T object);
		public void onError(Exception err);
	}

}
