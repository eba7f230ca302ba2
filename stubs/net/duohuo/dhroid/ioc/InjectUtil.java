package net.duohuo.dhroid.ioc;

import android.app.Activity;
import android.view.View;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Replacement for dhroid's injector: fills an activity's @InjectView fields from its content
 * view, binds their click methods, and fills its @Inject fields from the container.
 */
public class InjectUtil {

    public static void inject(final Activity activity) {
        for (Class<?> cls = activity.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                try {
                    InjectView injectView = field.getAnnotation(InjectView.class);
                    if (injectView != null) {
                        View view = activity.findViewById(injectView.id());
                        field.setAccessible(true);
                        field.set(activity, view);
                        if (view != null && injectView.click().length() > 0) {
                            final Method method = activity.getClass().getMethod(injectView.click(), View.class);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        method.invoke(activity, v);
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
                        }
                    } else if (field.getAnnotation(Inject.class) != null) {
                        field.setAccessible(true);
                        field.set(activity, Ioc.get(field.getType()));
                    }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
