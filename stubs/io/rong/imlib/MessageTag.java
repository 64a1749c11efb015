// Stand-in for RongCloud's io.rong.imlib.MessageTag (own small replacement, not the vendor's code):
// the wire name of a message type; RongIMClient decodes a delivered message by this name.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag();
}
