package fr.fenmerex.s4p.praxeme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Component
@Target ( ElementType.TYPE )
@Retention ( RetentionPolicy.RUNTIME )
@Inherited
public @interface MLM
{
	// An empty value lets Spring generate the bean name.
	String value () default "";

	/**
	 * Détermine l'atelier d'appartenance.
	 */
	Class <?> atelier () default Object.class;

	/**
	 * à renseigner si le service ne dépend pas d'un atelier
	 */
	boolean transverse () default false;
}
