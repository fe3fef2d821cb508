/*
 * Callback that receives whether an update exists, with its text.
 */
package com.fenronix.one.update;

public interface UpdateCallback{


	public void onResult(boolean isUpdate,String info);
}
