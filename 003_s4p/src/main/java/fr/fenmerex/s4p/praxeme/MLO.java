/*
 * Runtime-retained, inherited type annotation that Spring component scanning picks up, because it
 * carries the service stereotype.
 */
package fr.fenmerex.s4p.praxeme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

@Service
@Component
@Target ( ElementType.TYPE )
@Retention ( RetentionPolicy.RUNTIME )
@Inherited
public @interface MLO
{
	// Optional text attribute, left empty when the annotation is written bare.
	String value () default "";
}
