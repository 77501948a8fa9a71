package com.quabelia.protrain.timesheet;

import android.app.ProgressDialog;

/**
 * Lazily created holder for a shared progress dialog.
 */
public class SingletonForProgressDialog {
	private static ProgressDialog Asycdialog;
	
	private static SingletonForProgressDialog singletonDialog  ;
    private  SingletonForProgressDialog() {
	}
    
	/**
	 * Not synchronized, so two threads calling at the same time could each create an instance.
	 */
	public static SingletonForProgressDialog getInstance() {
		// If no object of Singleton class is created then new
		// object is created and returned. Otherwise already
		// created object is returned.
		if (singletonDialog == null) {
			singletonDialog = new SingletonForProgressDialog();
		}
		return singletonDialog;
	}
	
    /**
     * Only prints a line to standard output.
     */
    protected static void demoMethod() {
        System.out.println("demoMethod for singleton");
	}

}
