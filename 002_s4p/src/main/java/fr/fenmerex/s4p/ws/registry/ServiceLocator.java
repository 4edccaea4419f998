package fr.fenmerex.s4p.ws.registry;

import java.net.URL;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.util.Assert;
import org.springframework.web.context.ContextLoader;

/**
 * Classe de base pour récupérer l'URL WSDL et l'endpoint d'un web service.
 * 
 * Elle initialise le service registry en fonction de la valeur de la
 * property {@link #REGISTRY_URL}.
 * Les deux classes filles sont :
 * {@link ServiceRegistryServiceLocator}
 * {@link PropertiesServiceLocator}
 * 
 */
public abstract class ServiceLocator {

  /**
   * Property name read from the Spring Environment, a system property, or an environment variable,
   * in that order of source.
   */
  public static final String REGISTRY_URL = "s4p.ws.registry.url";

  private static Logger logger = LoggerFactory.getLogger(ServiceLocator.class);

  // L'initialisation est lazy et se fait à la première utilisation.
  private static ServiceLocator serviceLocator = null;

  /**
   * URL du Service Registry (HTTP) ou emplacement du fichier properties
   */
  protected String registryUrl;

  protected ServiceLocator(String registryUrl) {
    this.registryUrl = registryUrl;
  }

  /**
   * Drops the cached locator so the next getServiceLocator call rereads the property and may pick
   * a different subclass.
   */
  public static void resetServiceLocator() {
    serviceLocator = null;
  }

  /**
   * The first call fixes the implementation. Later calls return the cached instance even if the
   * property changes, until resetServiceLocator is called.
   */
  public static ServiceLocator getServiceLocator() {
    if (serviceLocator == null) {
      final String registryUrl = getRegistryUrl();

      if (registryUrl.startsWith("https:") || registryUrl.startsWith("http:")) {
        serviceLocator = new ServiceRegistryServiceLocator(registryUrl);
      } else {
        serviceLocator = new PropertiesServiceLocator(registryUrl);
      }
    }
    return serviceLocator;
  }

  protected static String getRegistryUrl() {
    // Avec un contexte web Spring, la property est lue dans son Environment.
    // Sinon on utilise :
    // - la variable système de JAVA
    // - la variable d'environnement du système
    String registryUrl = null;

    // Non-null only inside a web application started by Spring's ContextLoader. Otherwise the JVM
    // and OS sources below are used.
    ApplicationContext ctx = ContextLoader.getCurrentWebApplicationContext();

    if (ctx != null) {
      Environment environment = ctx.getEnvironment();
      // With a web context, System properties and environment variables are only seen if the
      // Environment itself exposes them.
      registryUrl = environment.getProperty(REGISTRY_URL);
    } else {
      registryUrl = System.getProperty(REGISTRY_URL);
      if (registryUrl == null) {
        // Read only when no system property of that name exists. A system property set to an empty
        // string still wins and then fails the assertion.
        registryUrl = System.getenv(REGISTRY_URL);
      }
    }

    // Null, empty or whitespace-only values throw IllegalArgumentException, so getServiceLocator
    // never builds a locator without a location.
    Assert.hasText(registryUrl, "La property " + REGISTRY_URL
        + " doit être définie!");

    logger.info(REGISTRY_URL + "=" + registryUrl);

    return registryUrl;
  }

  /** Implémentations: @see ServiceRegistryServiceLocator et @see PropertiesServiceLocator */
  public String getServiceEndpoint(QName portName) {
    // Subclasses override this. The base class always throws.
    throw new RuntimeException("not implemented!");
  }

  /** Implémentations: @see ServiceRegistryServiceLocator et @see PropertiesServiceLocator */
  public URL getServiceWsdlUrl(QName serviceName) {
    // Subclasses override this. The base class always throws.
    throw new RuntimeException("not implemented!");
  }
}
