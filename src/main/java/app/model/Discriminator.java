/*
 * Runtime-retained annotation holding a single discriminator string, readable through reflection.
 */
package app.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Discriminator {
    String discriminator();
}
