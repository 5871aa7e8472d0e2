/*
 * Thin ArrayAdapter subclass built from only a context and a row layout resource.
 */
package api;

import android.content.Context;
import android.widget.ArrayAdapter;

public class GenericArrayAdapter<T> extends ArrayAdapter<T> {

	public GenericArrayAdapter(Context context, int resource) {
		super(context, resource);
	}
}
