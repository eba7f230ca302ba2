package net.duohuo.dhroid.eventbus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Replacement for dhroid's event handler mark: the method is called with the arguments of each
 * event fired under name while its owner is registered; ui runs it on the main thread.
 * onBefore is kept for the callers; every registered handler gets the event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnEvent {
    String name();

    boolean onBefore() default false;

    boolean ui() default false;
}
