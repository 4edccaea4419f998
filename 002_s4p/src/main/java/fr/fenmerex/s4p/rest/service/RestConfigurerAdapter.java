/*
 * Spring MVC configuration for REST services. It builds a Joda-aware Jackson mapper that writes
 * dates as text, registers logging-wrapped message converters, installs RestServiceInterceptor
 * with the optional MetricRegistry, and makes JsonExceptionResolver the only exception resolver.
 * Because converters and resolvers are added explicitly here, Spring does not register its default
 * lists for either.
 */
package fr.fenmerex.s4p.rest.service;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import fr.fenmerex.s4p.rest.service.logging.LoggingMessageConverterWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Validator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.Jaxb2RootElementHttpMessageConverter;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

public class RestConfigurerAdapter extends WebMvcConfigurerAdapter {
    /**
     * Optional: when no MetricRegistry bean exists, this stays null and the interceptor skips all
     * timing and error meters.
     */
    @Autowired(required = false)
    private MetricRegistry metricRegistry;

    @Bean
    public ObjectMapper jacksonObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        configureObjectMapper(mapper);
        return mapper;
    }

    /**
     * With WRITE_DATES_AS_TIMESTAMPS disabled, dates serialize as ISO-8601 text rather than as
     * epoch milliseconds.
     */
    public void configureObjectMapper(ObjectMapper mapper) {
        mapper.registerModule(new JodaModule());
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
    }

    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        MappingJackson2HttpMessageConverter jacksonConverter = new MappingJackson2HttpMessageConverter();
        List<MediaType> mediaTypes = new ArrayList<MediaType>();
        mediaTypes.add(MediaType.APPLICATION_JSON);
        jacksonConverter.setSupportedMediaTypes(mediaTypes);
        jacksonConverter.setObjectMapper(jacksonObjectMapper());
        converters.add(new LoggingMessageConverterWrapper(jacksonConverter));
        converters.add(new LoggingMessageConverterWrapper(new MappingJackson2HttpMessageConverter()));
        converters.add(new LoggingMessageConverterWrapper(new ByteArrayHttpMessageConverter()));

        StringHttpMessageConverter stringConverter = new StringHttpMessageConverter();
        // Stops the string converter from adding an Accept-Charset header that lists every
        // available charset to responses.
        stringConverter.setWriteAcceptCharset(false);
        converters.add(new LoggingMessageConverterWrapper(stringConverter));

        converters.add(new LoggingMessageConverterWrapper(new Jaxb2RootElementHttpMessageConverter()));
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        super.addInterceptors(registry);
        registry.addInterceptor(new RestServiceInterceptor(metricRegistry));
    }

    @Override
    public void configureHandlerExceptionResolvers(List<HandlerExceptionResolver> exceptionResolvers) {
        exceptionResolvers.add(new JsonExceptionResolver());
    }

    @Bean
    public Validator validator() {
        return new LocalValidatorFactoryBean();
    }

}
