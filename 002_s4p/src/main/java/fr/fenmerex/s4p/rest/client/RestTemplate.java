package fr.fenmerex.s4p.rest.client;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import fr.fenmerex.s4p.rest.service.ServiceName;
import fr.fenmerex.s4p.ws.AppCodeHolder;
import fr.fenmerex.s4p.ws.registry.ServiceLocator;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.support.AllEncompassingFormHttpMessageConverter;
import org.springframework.http.converter.xml.Jaxb2RootElementHttpMessageConverter;
import org.springframework.http.converter.xml.SourceHttpMessageConverter;
import org.springframework.util.Assert;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Extension de la classe {@link org.springframework.web.client.RestTemplate} pour l'utilisation simplifiée du ServiceLocator et la
 * remontée des erreurs.<br>
 * L'URL du service est résolue avec {@link ServiceLocator} à partir du nom du service; les chemins des requêtes sont relatifs à
 * cette URL.
 * <p>
 * <b>Exemple d'utilisation:</b>
 * </p>
 * 
 * <pre>
 * StatutResponse statut = restTemplate.getForObject(&quot;vehicule/{immat}/mine&quot;, StatutResponse.class, urlVars);
 * </pre>
 */
public class RestTemplate extends org.springframework.web.client.RestTemplate implements InitializingBean, DisposableBean, EnvironmentAware {

    /**
     * Nombre de connexion maximum pour HC
     */
    private static int DEFAULT_MAX_CONNECTIONS = 100;

    /**
     * Valeur du timeout dans le cas où cette propriété n'est pas spécifiée dans le Bean (30s).
     */
    private static int DEFAULT_TIMEOUT = 30_000; // 30s

    /**
     * Nom de la configuration du service REST.
     */
    private String name;

    /**
     * Nom complet du service REST.
     */
    private ServiceName sname;

    /**
     * QName du microservice.
     */
    private QName qname;

    /**
     * Url résolue par le ServiceLocator.
     */
    private String url;

    /**
     * Timeout REST en ms. {@link RestTemplate#DEFAULT_TIMEOUT}
     */
    private int timeout = DEFAULT_TIMEOUT;

    /**
     * Nombre de connexion maximum actives en simultanée. Ne sert qu'en HC Client, {@link RestTemplate#DEFAULT_MAX_CONNECTIONS}
     */
    private int maxConnections = DEFAULT_MAX_CONNECTIONS;

    private ObjectMapper objectMapper;

    private boolean hcClient = true;

    /**
     * Fabrique HC créée par afterPropertiesSet, fermée avec son pool par destroy.
     */
    private HttpComponentsClientHttpRequestFactory hcRqFactory;

    /**
     * Environement Spring.
     */
    private Environment env;

    /**
     * Registry des métriques (optionnelle).
     */
    @Autowired(required = false)
    private MetricRegistry registry;

    /**
     * Chemin du endpoint de Health du service.
     */
    private String healthUrl = "health";

    /**
     * Enregistre les MessageConverter, dont Jackson et XML.
     */
    public RestTemplate() {
        // Spring uses the first converter that accepts a type, so byte[], String and resource
        // converters are tried before XML and JSON.
        configureConverters();
        // HTTP error statuses go through RestErrorHandler instead of the default handler.
        setErrorHandler(new RestErrorHandler());
    }

    /**
     * @param serviceName le nom du service, qu'on déclare directement dans le constructeur
     */
    public RestTemplate(String serviceName) {
        this();
        setName(serviceName);
    }

    private void configureConverters() {
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(new ByteArrayHttpMessageConverter());
        converters.add(new StringHttpMessageConverter());
        converters.add(new ResourceHttpMessageConverter());
        converters.add(new SourceHttpMessageConverter());
        converters.add(new AllEncompassingFormHttpMessageConverter());
        converters.add(new Jaxb2RootElementHttpMessageConverter());

        // Dates are written as ISO strings, not timestamps, and Joda types are supported. The
        // mapper is exposed through getObjectMapper for further tuning.
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JodaModule());
        objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        converter.setObjectMapper(objectMapper);
        // Support de JSON par l'utilisation de Jackson.
        converters.add(converter);

        setMessageConverters(converters);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Startup fails if no name is set, since the endpoint cannot be located without it.
        Assert.hasText(
            name,
            "La propriétés 'name' doit être renseignées! Elle identifie le service REST dans la service registry.");

        // Localisation du end-point.
        sname = new ServiceName(name);
        // The namespace is "schema:domain" and the local part is the name with its version.
        qname = new QName(sname.getSchema() + ':' + sname.getDomain(), sname.getNameVersion());
        // The URL is resolved once at startup; every relative request path is appended to it.
        url = ServiceLocator.getServiceLocator().getServiceEndpoint(qname);

        // Résolution du code applicatif.
        AppCodeHolder.resolveAppCode(env);

        // Paramètrage des client HC Client ou autre.
        if (isHcClient()) {
            // Timeouts are set on the same factory instance after it is installed, so they still
            // apply.
            hcRqFactory = createHCCRequestFactory();
            setRequestFactory(hcRqFactory);
            hcRqFactory.setConnectTimeout(timeout);
            hcRqFactory.setReadTimeout(timeout);
        } else {
            // Relies on the default request factory still being the SimpleClientHttpRequestFactory
            // set by the parent class.
            SimpleClientHttpRequestFactory requestFct = (SimpleClientHttpRequestFactory) getRequestFactory();
            requestFct.setReadTimeout(getTimeout());
            requestFct.setConnectTimeout(getTimeout());
        }

        // Intercepteur pour journalisation.
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(new RestServiceRequestInterceptor(sname, registry));
        // Replaces any interceptors set before, so the logging and metrics interceptor is the only
        // one.
        setInterceptors(interceptors);
    }

    @Override
    public void destroy() throws Exception {
        // Ferme le client HC et son pool de connexions.
        if (hcRqFactory != null) {
            hcRqFactory.destroy();
        }
    }

    private HttpComponentsClientHttpRequestFactory createHCCRequestFactory() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Standard default ports; HTTPS uses the JVM's system SSL settings.
        schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSystemSocketFactory()));
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(schemeRegistry);
        connectionManager.setMaxTotal(maxConnections);
        // The per-route limit equals the total, so a single service host may use the whole pool.
        connectionManager.setDefaultMaxPerRoute(maxConnections);
        DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager);
        return new HttpComponentsClientHttpRequestFactory(httpClient);
    }

    /**
     * @return le nom du service REST
     */
    public String getName() {
        return name;
    }

    /**
     * Le nom de la configuration, passé dans le constructeur.
     * 
     * @param serviceName le nom du service, qu'on déclare directement dans le constructeur
     */
    public void setName(String serviceName) {
        this.name = serviceName;
    }

    /**
     * 
     * @return l'url qui correspond au service
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @return le QNAME du client REST (Nom de schéma avec le nom et la version)
     */
    protected QName getQName() {
        return qname;
    }

    /**
     * Fonction qui permet de ne pas se préoccuper de la rencontre des séparateurs '/' pour l'URI
     * 
     * @param uri le nouveau chemin à ajouter (Ex: {@code vehicule/AA-123-BB}
     * @return l'URI de la requête complète pour les méthodes contenu dans cette classe.
     */
    public String getRequestUrl(String uri) {
        String requestUrl = url;
        if (uri != null && uri.length() > 0) {
            if (requestUrl.endsWith("/") || uri.charAt(0) == '/') {
                // Au moins un est un séparateur -> construction de la chaine.
                if (requestUrl.endsWith("/") && uri.charAt(0) == '/') {
                    requestUrl += uri.substring(1);
                } else {
                    requestUrl += uri;
                }
            } else {
                requestUrl += "/" + uri;
            }
        }
        return requestUrl;
    }

    @Override
    public <T> T execute(
        String path,
        HttpMethod method,
        RequestCallback requestCallback,
        ResponseExtractor<T> responseExtractor,
        Map<String, ?> urlVariables)
        throws RestClientException {
        // The path is made absolute before Spring expands the URI template.
        return super.execute(getRequestUrl(path), method, requestCallback, responseExtractor, urlVariables);
    }

    @Override
    public <T> T execute(
        String path,
        HttpMethod method,
        RequestCallback requestCallback,
        ResponseExtractor<T> responseExtractor,
        Object... urlVariables)
        throws RestClientException {
        return super.execute(getRequestUrl(path), method, requestCallback, responseExtractor, urlVariables);
    }

    @Override
    public <T> T execute(
        URI uri,
        HttpMethod method,
        RequestCallback requestCallback,
        ResponseExtractor<T> responseExtractor)
        throws RestClientException {
        // An explicit URI is used as given; it is not resolved against the service URL.
        return super.execute(uri, method, requestCallback, responseExtractor);
    }

    /**
     * Query values are added to the unencoded URL and encoded once at the end. The query map must
     * not be null.
     */
    private URI buildQuery(String path, Map<String, ?> query) {
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromHttpUrl(getRequestUrl(path));
        for (Map.Entry<String, ?> q : query.entrySet()) {
            uriBuilder.queryParam(q.getKey(), q.getValue());
        }
        return uriBuilder.build(false).encode().toUri();
    }

    private URI buildUrlTemplateWithQuery(String path, Map<String, ?> urlVariables, Map<String, ?> query) {
        // Path variables are expanded first and the query is appended afterwards, so query values
        // are never read as template variables; both are encoded once, at the end.
        UriComponents expanded = UriComponentsBuilder.fromHttpUrl(getRequestUrl(path)).buildAndExpand(urlVariables);
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.newInstance().uriComponents(expanded);
        for (Map.Entry<String, ?> q : query.entrySet()) {
            uriBuilder.queryParam(q.getKey(), q.getValue());
        }
        return uriBuilder.build(false).encode().toUri();
    }

    /**
     * Méthode pratique qui construit les paramètres de la requête à partir de la map spécifiée comme QueryString.
     * 
     * @param path le chemin (Relatif à la racine de l'URI du service REST)
     * @param responseType le type de l'objet de retour.
     * @param query les valeurs de la QueryString de la requête.
     * @return l'entité ResponseEntity de la requête {@code <T> T}
     */
    public <T> ResponseEntity<T> queryForEntity(String path, Class<T> responseType, Map<String, ?> query) {
        // The path is relative to the service URL, and the query map must not be null.
        return super.getForEntity(buildQuery(path, query), responseType);
    }

    /**
     * Méthode pratique qui construit les paramètres de la requête à partir de la map spécifiée comme QueryString.
     * 
     * @param path le chemin (Relatif à la racine de l'URI du service REST)
     * @param responseType le type de l'objet de retour.
     * @param urlVariables les variables à utiliser dans le chemin (variable {@literal {var} } )
     * @param query les valeurs de la QueryString de la requête.
     * @return l'entité ResponseEntity de la requête {@code <T> T}
     */
    public <T> ResponseEntity<T> queryForEntity(
        String path,
        Class<T> responseType,
        Map<String, ?> urlVariables,
        Map<String, ?> query) {
        return super.getForEntity(buildUrlTemplateWithQuery(path, urlVariables, query), responseType);
    }

    /**
     * Méthode pratique qui construit les paramètres de la requête à partir de la map spécifiée comme QueryString.
     * 
     * @param path le chemin (Relatif à la racine de l'URI du service REST)
     * @param responseType le type de l'objet de retour.
     * @param query les valeurs de la QueryString de la requête.
     * @return l'entité renseignée de la requête {@code <T> T}
     */
    public <T> T queryForObject(String path, Class<T> responseType, Map<String, ?> query) {
        return super.getForObject(buildQuery(path, query), responseType);
    }

    /**
     * Méthode pratique qui construit les paramètres de la requête à partir de la map spécifiée comme QueryString.
     * 
     * @param path le chemin (Relatif à la racine de l'URI du service REST)
     * @param responseType le type de l'objet de retour.
     * @param urlVariables les variables à utiliser dans le chemin (variable {@literal {var} } )
     * @param query les valeurs de la QueryString de la requête.
     * @return l'entité renseignée de la requête {@code <T> T}
     */
    public <T> T queryForObject(String path, Class<T> responseType, Map<String, ?> urlVariables, Map<String, ?> query) {
        return super.getForObject(buildUrlTemplateWithQuery(path, urlVariables, query), responseType);
    }

    /**
     * Methode PATCH appliquée à des ressources REST.
     * <p>
     * <b>Utilisable uniquement avec le client HC.</b>
     * </p>
     */
    public <T> T patchForObject(URI url, Object request, Class<T> responseType) throws RestClientException {
        // Every PATCH method requires the HC client and fails with an assertion error otherwise.
        Assert.isTrue(hcClient, "PATCH est utilisable qu'avec HC Client");
        ResponseEntity<T> exchange = super.exchange(url, HttpMethod.PATCH, new HttpEntity<Object>(request), responseType);
        return exchange.getBody();
    }

    /**
     * Methode PATCH appliquée à des ressources REST.
     * <p>
     * <b>Utilisable uniquement avec le client HC.</b>
     * </p>
     */
    public <T> T patchForObject(String url, Object request, Class<T> responseType, Object... uriVariables)
        throws RestClientException {
        Assert.isTrue(hcClient, "PATCH est utilisable qu'avec HC Client");
        ResponseEntity<T> exchange =
            super.exchange(url, HttpMethod.PATCH, new HttpEntity<Object>(request), responseType, uriVariables);
        return exchange.getBody();
    }

    /**
     * Methode PATCH appliquée à des ressources REST.
     * <p>
     * <b>Utilisable uniquement avec le client HC.</b>
     * </p>
     */
    public <T> T patchForObject(String url, Object request, Class<T> responseType, Map<String, ?> uriVariables)
        throws RestClientException {
        Assert.isTrue(hcClient, "PATCH est utilisable qu'avec HC Client");
        ResponseEntity<T> exchange =
            super.exchange(url, HttpMethod.PATCH, new HttpEntity<Object>(request), responseType, uriVariables);
        return exchange.getBody();
    }

    /**
     * Methode PATCH appliquée à des ressources REST.
     * <p>
     * <b>Utilisable uniquement avec le client HC.</b>
     * </p>
     */
    public <T> ResponseEntity<T> patchForEntity(URI url, Object request, Class<T> responseType)
        throws RestClientException {
        Assert.isTrue(hcClient, "PATCH est utilisable qu'avec HC Client");
        return super.exchange(url, HttpMethod.PATCH, new HttpEntity<Object>(request), responseType);
    }

    /**
     * Methode PATCH appliquée à des ressources REST.
     * <p>
     * <b>Utilisable uniquement avec le client HC.</b>
     * </p>
     */
    public <T> ResponseEntity<T> patchForEntity(String url, Object request, Class<T> responseType, Object... uriVariables)
        throws RestClientException {
        Assert.isTrue(hcClient, "PATCH est utilisable qu'avec HC Client");
        return super.exchange(url, HttpMethod.PATCH, new HttpEntity<Object>(request), responseType, uriVariables);
    }

    /**
     * Methode PATCH appliquée à des ressources REST.
     * <p>
     * <b>Utilisable uniquement avec le client HC.</b>
     * </p>
     */
    public <T> ResponseEntity<T> patchForEntity(String url, Object request, Class<T> responseType, Map<String, ?> uriVariables)
        throws RestClientException {
        Assert.isTrue(hcClient, "PATCH est utilisable qu'avec HC Client");
        return super.exchange(url, HttpMethod.PATCH, new HttpEntity<Object>(request), responseType, uriVariables);
    }

    /**
     * @return le timeout de la requête en ms.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Assigne le timeout.
     * 
     * @param timeout le timeout en ms.
     */
    public void setTimeout(
        int timeout) {
        // Read only in afterPropertiesSet, so changing it afterwards has no effect on the request
        // factory.
        this.timeout = timeout;
    }

    /**
     * @return true si on utilise la version HttpClient
     */
    public boolean isHcClient() {
        return hcClient;
    }

    /**
     * Par défaut on utilise le client HC.
     * 
     * @param hcClient choisir ici d'utiliser le client HTTP Simple ou HC
     */
    public void setHcClient(
        boolean hcClient) {
        // Read by afterPropertiesSet to choose the factory, and checked on every PATCH call.
        this.hcClient = hcClient;
    }

    @Override
    public void setEnvironment(
        Environment environment) {
        this.env = environment;
    }

    /**
     * @return le nombre de connexion simultanée autorisé si on utilise le Client HC
     */
    public int getMaxConnections() {
        return maxConnections;
    }

    /**
     * Si HC client, modifie le nombre maximum de connexions.
     * 
     * @param maxConnections le nombre de connexions autorisées en concurrence
     */
    public void setMaxConnections(
        int maxConnections) {
        // Used only when the HC pool is built in afterPropertiesSet; it applies both as the total
        // and as the per-route limit.
        this.maxConnections = maxConnections;
    }

    /**
     * @return l'ObjectMapper utilisé par le converter JSON.
     */
    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * @param healthUrl le chemin du end-point de Health du service. Par défaut, il est positionné à health.
     */
    public void setHealthUrl(
        String healthUrl) {
        this.healthUrl = healthUrl;
    }

    /**
     * @return l'url du service exposant le contrôle de Health
     */
    public String getHealthUrl() {
        return healthUrl;
    }
}
