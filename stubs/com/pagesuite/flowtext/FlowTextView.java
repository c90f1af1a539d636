/*
 * Stand-in for the FlowTextView library view (not served by any registry reached here): it shows
 * the text it is given, Spanned text included, at the size set, without flowing it around an image.
 */
package com.pagesuite.flowtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlowTextView extends TextView {

	public FlowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
