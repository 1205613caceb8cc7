/*
 * Lazily created singleton over the private SharedPreferences file "Ixriren.GW.C2DM", holding two
 * registration ids. Saving a GCM id clears the C2DM id first.
 */
package com.ixriren.android.gw.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixriren.android.common.util.StringUtils;

public class C2DMPreferences {

    private static final String TAG = StringUtils.getTag(C2DMPreferences.class);

    private static C2DMPreferences mInstance;
    private static final String PREFERENCE_NAME = "Ixriren.GW.C2DM";
    private static final String KEY_C2DM_ID = "registration";
    private static final String KEY_GCM_ID = "gcm_registration";

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    public C2DMPreferences(Context context){
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls build one instance. The first caller's context is
     * kept and later contexts are ignored.
     */
    public static synchronized C2DMPreferences getInstance(Context context){
        if( mInstance == null ) {
            mInstance = new C2DMPreferences(context);
        }
        return mInstance;
    }



    public String getC2DM(){
        // Returns null when the id was never saved or has been cleared.
        return mSharedPreferences.getString(KEY_C2DM_ID, null);
    }

    public void setC2DM (String mC2DMID){
        // A null value removes the key. commit writes synchronously, and its boolean result is
        // ignored.
        mSharedPreferences.edit().putString(KEY_C2DM_ID, mC2DMID).commit();
    }

    public String getGCM() {
        return mSharedPreferences.getString(KEY_GCM_ID, null);
    }

    public void setGCM(String mGCMID) {
        // Clears the old id in a separate commit, so the two writes are not atomic.
        setC2DM(null);
        mSharedPreferences.edit().putString(KEY_GCM_ID, mGCMID).commit();
    }

}
