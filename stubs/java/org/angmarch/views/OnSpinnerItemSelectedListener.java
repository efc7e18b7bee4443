// Stand-in for NiceSpinner's OnSpinnerItemSelectedListener (library not served): told which entry
// of the spinner was picked.
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
