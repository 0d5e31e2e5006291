/*
 * Callback given the view plus the chosen group and child positions.
 */
package net.pribero.widget.dropmenu;

import android.view.View;

public interface OnMenuSelectedListener {

	void onSelected(View view, int groupPosition,int childPosition);

}
