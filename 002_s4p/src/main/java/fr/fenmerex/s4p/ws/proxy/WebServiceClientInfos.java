/*
 * Holds the settings from which a JAX-WS client is built, as a Spring bean whose
 * afterPropertiesSet requires the service interface and a port name. Names become QNames through
 * getQName, which applies the namespace only when one is set. The namespace has no getter, so
 * callers go through getQName and getPortQName. Defaults are a 30 s timeout, an empty property
 * map, null features and a new S4PHandlerResolver for each instance.
 */
package fr.fenmerex.s4p.ws.proxy;

import fr.fenmerex.s4p.ws.S4PHandlerResolver;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.HandlerResolver;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Paramètres d'un client de web service: interface du service, WSDL, noms du service et du port, endpoint,
 * authentification, session, SOAP action, propriétés, timeout, MTOM, features et handlers.
 * <p>
 * Par défaut les handlers sont ceux de {@link S4PHandlerResolver} (journalisation, entêtes S4P).
 * </p>
 */
public class WebServiceClientInfos implements InitializingBean {

  /** Timeout par défaut (connexion et réception) en ms: 30s. */
  private static final int DEFAULT_TIMEOUT = 30_000;

  /**
   * The interface the port is typed to; required by afterPropertiesSet.
   */
  private Class<?> serviceInterface;
  /**
   * WSDL location; afterPropertiesSet does not check it.
   */
  private URL wsdlDocumentUrl;
  private String namespaceUri;
  private String serviceName;
  /**
   * Local part of the port QName; it must contain non-whitespace text.
   */
  private String portName;
  private String endpointAddress;
  private String username;
  private String password;
  private boolean maintainSession;
  private boolean useSoapAction;
  private String soapActionUri;
  /**
   * Mutable map handed out by the getter. setCustomProperties replaces the map, and a null passed
   * there is returned as it is.
   */
  private Map<String, Object> customProperties = new HashMap<String, Object>();
  /**
   * In milliseconds, per the constant.
   */
  private int timeout = DEFAULT_TIMEOUT;
  private boolean mtomEnabled;
  /** WebServiceFeature, Class ou nom de classe de WebServiceFeature. */
  private Object[] webServiceFeatures;
  /**
   * Each instance gets its own resolver unless setHandlerResolver replaces it.
   */
  private HandlerResolver handlerResolver = new S4PHandlerResolver();

  @Override
  public void afterPropertiesSet() {
    // Runs after Spring injects the properties. A missing interface, or a port name that is null,
    // empty or only whitespace, stops the bean from starting.
    Assert.notNull(serviceInterface, "Property 'serviceInterface' is required");
    Assert.hasText(portName, "Property 'portName' is required");
  }

  /** QName dans le namespace configuré (s'il y en a un). */
  public QName getQName(String name) {
    // For example, namespace urn:x with name P gives {urn:x}P. With a null or empty namespace, the
    // QName is just P with no namespace.
    return StringUtils.hasLength(namespaceUri) ? new QName(namespaceUri, name) : new QName(name);
  }

  public QName getPortQName() {
    return getQName(portName);
  }

  public Class<?> getServiceInterface() {
    return serviceInterface;
  }

  public void setServiceInterface(Class<?> serviceInterface) {
    this.serviceInterface = serviceInterface;
  }

  public URL getWsdlDocumentUrl() {
    return wsdlDocumentUrl;
  }

  public void setWsdlDocumentUrl(URL wsdlDocumentUrl) {
    this.wsdlDocumentUrl = wsdlDocumentUrl;
  }

  public void setNamespaceUri(String namespaceUri) {
    this.namespaceUri = namespaceUri;
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public String getPortName() {
    return portName;
  }

  public void setPortName(String portName) {
    this.portName = portName;
  }

  public String getEndpointAddress() {
    return endpointAddress;
  }

  public void setEndpointAddress(String endpointAddress) {
    this.endpointAddress = endpointAddress;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean isMaintainSession() {
    return maintainSession;
  }

  public void setMaintainSession(boolean maintainSession) {
    this.maintainSession = maintainSession;
  }

  public boolean isUseSoapAction() {
    return useSoapAction;
  }

  public void setUseSoapAction(boolean useSoapAction) {
    this.useSoapAction = useSoapAction;
  }

  public String getSoapActionUri() {
    return soapActionUri;
  }

  public void setSoapActionUri(String soapActionUri) {
    this.soapActionUri = soapActionUri;
  }

  public Map<String, Object> getCustomProperties() {
    return customProperties;
  }

  public void setCustomProperties(Map<String, Object> customProperties) {
    this.customProperties = customProperties;
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public boolean isMtomEnabled() {
    return mtomEnabled;
  }

  public void setMtomEnabled(boolean mtomEnabled) {
    this.mtomEnabled = mtomEnabled;
  }

  public Object[] getWebServiceFeatures() {
    return webServiceFeatures;
  }

  public void setWebServiceFeatures(Object[] webServiceFeatures) {
    this.webServiceFeatures = webServiceFeatures;
  }

  public HandlerResolver getHandlerResolver() {
    return handlerResolver;
  }

  public void setHandlerResolver(HandlerResolver handlerResolver) {
    this.handlerResolver = handlerResolver;
  }
}
