/*
 * Stand-in for xUtils 2's @ViewInject, written for this project from how the app calls it:
 * @ViewInject(R.id.x) on a field; ViewUtils.inject(Activity) fills the field with findViewById(x).
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The view id, R.id.x. */
    int value();
}
