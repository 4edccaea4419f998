package fr.fenmerex.s4p.rest.service;

import com.ryantenney.metrics.spring.config.annotation.EnableMetrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Active Spring MVC et les métriques pour un service REST.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@EnableWebMvc
@EnableMetrics
public @interface EnableSmaREST {

}
