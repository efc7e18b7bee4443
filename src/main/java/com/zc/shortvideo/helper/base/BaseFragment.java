/*
 * Fragment base that keeps the host as both Context and Activity, set in onAttach, with TAG taken
 * from the subclass's simple name.
 */
package com.zc.shortvideo.helper.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: mContext and mActivity are the host, set when attached.
 */
public abstract class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both fields are null until onAttach runs, so subclasses cannot use them in constructors
        // or field initialisers.
        mActivity = getActivity();
    }
}
