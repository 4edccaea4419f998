/*
 * Declares a type annotation, kept at runtime and inherited by subclasses, that Spring component
 * scanning treats as a service stereotype.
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
public @interface Atelier
{
	// Optional text, empty unless the annotating class sets it.
	String value () default "";
}
