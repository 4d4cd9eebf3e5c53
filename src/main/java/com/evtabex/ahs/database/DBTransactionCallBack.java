/*
 * Groups two listener interfaces, each with an onStart hook and an onFinish hook that takes a
 * Boolean result.
 */
package com.evtabex.ahs.database;

public class DBTransactionCallBack
{
    public interface SetToDBTaskCallback
    {
        public void onStart();
        public void onFinish( Boolean result );
    }
    public interface GetFromDBTaskCallback
    {
        public void onStart();
        public void onFinish( Boolean result );
    }

}
