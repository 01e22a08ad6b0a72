/*
 * Mirrors a subclass's fields into a private SharedPreferences file named by getIdentifer():
 * construction loads, save() writes, clear() removes, and a null identifier makes each a no-op.
 */
package com.rallevik.schoolmaster.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BaseSpStorage implements ISpStorage {

	protected Context mContext;
	
	public BaseSpStorage( Context context ) {
		mContext = context;
		// Loading runs inside this constructor, before subclass field initializers run, and any
		// such initializer would overwrite the loaded values.
		load();
	}

	protected void load() {
		if ( this == null || this.getIdentifer() == null ) {
			return;
		}
		this.getData( this.getSharedPreferences() );
	}

	public void save() {
		if ( this == null || this.getIdentifer() == null ) {
			return;
		}
		this.saveData( this.getSharedPreferences() );
	}
	
	public void clear() {
		if ( this == null || this.getIdentifer() == null ) {
			return;
		}
		this.clearData( this.getSharedPreferences() );
	}

	private SharedPreferences getSharedPreferences() {

		return mContext.getSharedPreferences( 
				this.getIdentifer(), Context.MODE_PRIVATE );
	}
}
