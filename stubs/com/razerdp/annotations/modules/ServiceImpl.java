// Stand-in for razerdp's @ServiceImpl annotation (its processor is not on Maven Central): marks a
// service implementation; the registries (com.app.registry and the others) list the classes by hand.
package com.razerdp.annotations.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceImpl {
}
