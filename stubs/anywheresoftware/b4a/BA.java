// Stand-in for the B4A runtime's BA: only what the wrapper calls.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class BA {
	public @interface ShortName { String value(); }

	public Context context;
	public Activity activity;
	public BA sharedProcessBA = this;
	public WeakReference<BA> activityBA = new WeakReference<>(this);

	public BA(Activity activity) {
		this.context = this.activity = activity;
	}

	/** In B4A the app's sub of that name runs. */
	public Object raiseEvent(Object sender, String event, Object... params) {
		Log(event + " " + Arrays.toString(params));
		return null;
	}

	public static void Log(String message) {
		System.out.println(message);
	}
}
