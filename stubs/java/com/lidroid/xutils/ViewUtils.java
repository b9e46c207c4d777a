// Stand-in for xUtils 2 (com.lidroid.xutils, not served): ViewUtils.inject, binding @OnClick methods
// (taking one View) as View.OnClickListener on findViewById(id), by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (final Method m : c.getDeclaredMethods()) {
				OnClick onClick = m.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				m.setAccessible(true);
				for (int id : onClick.value()) {
					View view = activity.findViewById(id);
					if (view == null) {
						continue;
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								m.invoke(activity, v);
							} catch (InvocationTargetException e) {
								Throwable t = e.getCause();
								if (t instanceof RuntimeException) {
									throw (RuntimeException) t;
								}
								throw new RuntimeException(t);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}
}
