/*
 * Builds a JAX-WS port for the configured port QName and service interface, after turning each
 * configured feature into a WebServiceFeature. Instances are used as they are; Class values and
 * class names are instantiated through their no-argument constructor.
 */
package fr.fenmerex.s4p.ws.proxy;

import javax.xml.ws.Service;
import javax.xml.ws.WebServiceFeature;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

/**
 * Obtient le port avec les WebServiceFeature configurées (objets, classes ou noms de classe); isole l'API
 * JAX-WS 2.1 des features.
 */
public class FeaturePortProvider {

  private final WebServiceClientInfos infos;

  public FeaturePortProvider(WebServiceClientInfos infos) {
    this.infos = infos;
  }

  public Object getPortStub(Service service, Object[] features, ClassLoader classLoader) {
    // Same length and order as the configured features; an empty array yields a port with no
    // features.
    WebServiceFeature[] wsFeatures = new WebServiceFeature[features.length];
    for (int i = 0; i < features.length; i++) {
      wsFeatures[i] = toFeature(features[i], classLoader);
    }
    return service.getPort(infos.getPortQName(), infos.getServiceInterface(), wsFeatures);
  }

  private WebServiceFeature toFeature(Object feature, ClassLoader classLoader) {
    if (feature instanceof WebServiceFeature) {
      return (WebServiceFeature) feature;
    }
    // Any value that is not a Class is read as a class name through toString and loaded with the
    // given class loader.
    Class<?> featureClass = feature instanceof Class ? (Class<?>) feature
        : ClassUtils.resolveClassName(feature.toString(), classLoader);
    // A class that is not a WebServiceFeature fails here with a ClassCastException.
    return (WebServiceFeature) BeanUtils.instantiateClass(featureClass);
  }
}
