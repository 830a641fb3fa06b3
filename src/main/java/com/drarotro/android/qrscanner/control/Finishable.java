/*
 * Declares one exit callback for components that can be told to finish.
 */
package com.drarotro.android.qrscanner.control;

public interface Finishable{
	public void exit();
}
