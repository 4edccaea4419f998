/*
 * Acts as the Spring AOP interceptor behind a JAX-WS client proxy, forwarding each call on the
 * service interface by reflection to a JAX-WS port stub. The Service is built once in
 * afterPropertiesSet from the inherited configuration: service name, optional WSDL, endpoint and
 * handler resolver. Stubs are created from that Service and given credentials, endpoint, SOAP
 * action, timeouts and MTOM according to the detected JAX-WS stack. setApplicationContext reads
 * whether stubs are reused per thread or created on every call.
 */
package fr.fenmerex.s4p.ws.proxy;

import fr.fenmerex.s4p.ws.AppCodeHolder;
import fr.fenmerex.s4p.ws.JaxwsImplMetaData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPBinding;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.JaxWsClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.remoting.RemoteLookupFailureException;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

public class WebServiceClientInvoker extends WebServiceClientInfos implements BeanClassLoaderAware, MethodInterceptor,
    ApplicationContextAware {

  private static final String PORT_CACHING_ENABLED = "s4p.ws.portCachingEnabled";

  private static Logger logger = LoggerFactory.getLogger(WebServiceClientInvoker.class);

  /** A JAX-WS 2.1 style Service class for obtaining JAX-WS Ports. */
  private Service jaxWsService;

  /** ClassLoader spring. */
  private ClassLoader beanClassLoader = ClassUtils.getDefaultClassLoader();

  /** Un thread n'utilisera qu'un port stub par proxy lorsque le cache est actif (portCachingEnabled).
   */
  private ThreadLocal<Object> portStubTL = new ThreadLocal<Object>();

  private Boolean portCachingEnabled = false;

  @Override
  public void afterPropertiesSet() {
    super.afterPropertiesSet();
    // Runs after the superclass setup, so the service name, WSDL URL and handler resolver it holds
    // are available when the Service is built.
    createJaxWsService();
  }

  @Override
  public Object invoke(MethodInvocation invocation) throws Throwable {
    Method method = invocation.getMethod();
    if (AopUtils.isToStringMethod(method)) {
      // toString is answered locally, without creating a stub or making a remote call.
      return "JAX-WS proxy for port [" + getPortName() + "] of service [" + getServiceName() + "]";
    }

    long tm = System.nanoTime();
    // Without port caching this creates and prepares a new stub; the debug line below measures
    // that cost in nanoseconds.
    Object portStub = getPortStub();
    if (logger.isDebugEnabled()) {
      logger.debug("createPortStub [" + getPortName() + "]: " + (System.nanoTime() - tm) + " ns (portCachingEnabled: "
          + portCachingEnabled + ")");
    }

    try {
      return method.invoke(portStub, invocation.getArguments());
    } catch (InvocationTargetException ex) {
      // Unwraps the reflection wrapper so callers see the exception thrown by the stub itself;
      // failures other than WebServiceException are wrapped in a RuntimeException naming the
      // method.
      throw ex.getTargetException();
    } catch(WebServiceException ex) {
      throw ex;
    } catch (Throwable ex) {
      throw new RuntimeException("Invocation of web service method failed: " + method, ex);
    }
  }

  @Override
  public void setBeanClassLoader(ClassLoader classLoader) {
    this.beanClassLoader = classLoader;
  }

  protected ClassLoader getBeanClassLoader() {
    return beanClassLoader;
  }


  /**
   * Return the current thread's JAX-WS port stub. <br>
   * Si le cache est actif (par défaut il est inactif) alors retournera un instance de port par Thread si dispoble, sinon en générera une <b>SINON</b> retournera une instance
   * à chaque appel
   */
  protected Object getPortStub() {
    // With caching, each thread keeps one stub per invoker, so a stub's request context is not
    // shared between threads; without caching, every call pays for a new, freshly prepared stub.
    if (portCachingEnabled) {
      Object stub = portStubTL.get();
      if (stub == null) {
        stub = createPortStub();
        portStubTL.set(stub);
      }
      return stub;
    } else {
      return createPortStub();
    }
  }

  public Object createPortStub() {
    Object stub;
    if (getWebServiceFeatures() != null) {
      try {
        stub = new FeaturePortProvider(this).getPortStub(getJaxWsService(), getWebServiceFeatures(), beanClassLoader);
      } catch (LinkageError ex) {
        // A LinkageError here means the runtime lacks the JAX-WS 2.1 feature API, so it is
        // reported as a configuration error.
        throw new IllegalStateException(
            "Specifying the 'webServiceFeatures' property requires JAX-WS 2.1 or higher at runtime", ex);
      }
    } else {
      stub = getJaxWsService().getPort(getPortQName(), getServiceInterface());
    }
    // Preparation happens once per new stub, so a cached stub keeps the properties it received at
    // creation.
    preparePortStub(stub);

    return stub;
  }

  /**
   * Apply the configured properties to the given port stub. <br>
   * Can be overridden in subclasses.
   * @param stub
   * the current port stub
   */
  protected void preparePortStub(Object stub) {
    Map<String, Object> stubProperties = new HashMap<String, Object>();

    String username = getUsername();
    if (username != null) {
      stubProperties.put(BindingProvider.USERNAME_PROPERTY, username);
    }
    String password = getPassword();
    if (password != null) {
      stubProperties.put(BindingProvider.PASSWORD_PROPERTY, password);
    }
    String endpointAddress = getEndpointAddress();
    if (endpointAddress != null) {
      stubProperties.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpointAddress);
    }
    if (isMaintainSession()) {
      stubProperties.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
    }
    if (isUseSoapAction()) {
      stubProperties.put(BindingProvider.SOAPACTION_USE_PROPERTY, Boolean.TRUE);
    }
    String soapActionUri = getSoapActionUri();
    if (soapActionUri != null) {
      stubProperties.put(BindingProvider.SOAPACTION_URI_PROPERTY, soapActionUri);
    }
    // Custom properties are added last and replace any standard entry with the same key.
    stubProperties.putAll(getCustomProperties());

    if (!stubProperties.isEmpty()) {
      // Properties can only be applied through BindingProvider, so a stub without it fails only
      // when there is something to set.
      if (!(stub instanceof BindingProvider)) {
        throw new RemoteLookupFailureException("Port stub of class [" + stub.getClass().getName()
            + "] is not a customizable JAX-WS stub: " + "it does not implement interface ["
            + BindingProvider.class.getName() + "]");
      }
      ((BindingProvider) stub).getRequestContext().putAll(stubProperties);
    }

    if (JaxwsImplMetaData.isCXF()) {
      // Properties by jaxws spec needed by cxf
      BindingProvider ws = (BindingProvider) stub;
      ws.getRequestContext().put("javax.xml.ws.client.receiveTimeout", getTimeout());
      // CXF takes both its receive and its connection timeout from the single configured timeout.
      ws.getRequestContext().put("javax.xml.ws.client.connectionTimeout", getTimeout());

      if (!JaxwsImplMetaData.isJBossCXF()) {
        // verifier TLS le nom d'hote dans le cert issuer
        JaxWsClientProxy clpx = (JaxWsClientProxy) Proxy.getInvocationHandler(stub);
        Client client = clpx.getClient();
        HTTPConduit http = (HTTPConduit)client.getConduit();
        TLSClientParameters tlsParams = new TLSClientParameters();
        tlsParams.setUseHttpsURLConnectionDefaultHostnameVerifier(true);
        tlsParams.setUseHttpsURLConnectionDefaultSslSocketFactory(true);
        http.setTlsClientParameters(tlsParams);
      }
    } else if (JaxwsImplMetaData.isJBoss()) {

      // Properties by jaxws spec needed by JBossWS (JAXWS RI?)
      BindingProvider bp = (BindingProvider) stub;
      /* readtimeout in Millis */
      bp.getRequestContext().put("org.jboss.ws.timeout", getTimeout());
    } else if (JaxwsImplMetaData.isJDK()) {
      // rien à configurer pour la stack du JDK
    } else {
      // An unknown stack is only logged; the stub is still returned with the generic properties
      // set above.
      logger.error("Stack WS non supportée!");
    }

    if (isMtomEnabled()) {
      Binding binding = ((BindingProvider) stub).getBinding();
      ((SOAPBinding) binding).setMTOMEnabled(isMtomEnabled());
    }
  }


  public void createJaxWsService() {
    // Throws IllegalArgumentException when no service name was configured.
    Assert.notNull(getServiceName(), "No service name specified");

    // With a WSDL URL the ports come from the document; otherwise only the service QName is known.
    Service service = (getWsdlDocumentUrl() != null ? Service.create(getWsdlDocumentUrl(), getQName(getServiceName())) : Service.create(getQName(getServiceName())));
    // Without a WSDL the port is declared here, otherwise CXF hands the handler resolver no PortInfo.
    if (getWsdlDocumentUrl() == null) {
      service.addPort(getPortQName(), SOAPBinding.SOAP11HTTP_BINDING, getEndpointAddress());
    }
    if (getHandlerResolver() != null) {
      // Set on the Service before any stub is obtained, so the handlers apply to every stub
      // created afterwards.
      service.setHandlerResolver(getHandlerResolver());
    }
    this.jaxWsService = service;
  }

  /**
   * Return the JAX-WS service to obtain ports from.
   */
  public Service getJaxWsService() {
    return this.jaxWsService;
  }

  @Override
  public void setApplicationContext(ApplicationContext ctx) throws BeansException {
    AppCodeHolder.resolveAppCode(ctx.getEnvironment());
    // parseBoolean yields false for a missing or non-true value, so port caching stays off unless
    // the property is true, in any letter case.
    this.portCachingEnabled = Boolean.parseBoolean(ctx.getEnvironment().getProperty(PORT_CACHING_ENABLED));
  }
}
