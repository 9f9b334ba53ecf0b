package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Stand-in for afinal's view injection (the library is not served here): each @ViewInject field of
 * the activity's classes gets its view, and its clicks go to the named method. A view that takes
 * no click listener (an AdapterView) still gets its field set.
 */
public class FinalActivity {

	public static void initInjectedView(final Activity activity) {
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
			inject(activity, c);
		}
	}

	private static void inject(final Activity activity, Class<?> c) {
		for (Field field : c.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				if (field.get(activity) != null) {
					continue;
				}
				View view = activity.findViewById(inject.id());
				field.set(activity, view);
				if (view != null && inject.click().length() > 0) {
					final Method method = findMethod(activity.getClass(), inject.click());
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(activity, v);
							} catch (Exception e) {
								throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
							}
						}
					});
				}
			} catch (Exception e) {
				android.util.Log.e("FinalActivity", field.getName() + ": " + e);
			}
		}
	}

	private static Method findMethod(Class<?> c, String name) throws NoSuchMethodException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, View.class);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(name);
	}
}
