/*
 * Resolves service endpoints and WSDL URLs from a properties file at registryUrl. Each lookup uses
 * the QName's string form as the key. The file is reloaded on every call. A missing or blank value
 * fails Assert.hasText with IllegalArgumentException, and I/O failures are rethrown as
 * RuntimeException.
 */
package fr.fenmerex.s4p.ws.registry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.ResourcePropertySource;
import org.springframework.util.Assert;

/**
 * Classe récupérant l'URL WSDL et l'endpoint à partir d'un fichier properties.
 * 
 * @see ServiceLocator
 */
public class PropertiesServiceLocator extends ServiceLocator {
  private static Logger logger = LoggerFactory.getLogger(PropertiesServiceLocator.class);

  public PropertiesServiceLocator(String registryUrl) {
    super(registryUrl);
  }

  @Override
  public String getServiceEndpoint(QName portName) {
    try {
      ResourcePropertySource propertySource = new ResourcePropertySource(
          "service-registry", registryUrl);
      // QName.toString() gives "{namespace}localPart", so with namespace urn:x and port P the key
      // must read {urn:x}P; with an empty namespace the key is just the local part.
      final String endpointAddress =
          (String)propertySource.getProperty(portName.toString());

      Assert.hasText(endpointAddress, "Endpoint for portName='" + portName
          + "' not found in Service Registry!");
      return endpointAddress;
    } catch (IOException e) {
      throw new RuntimeException("Cannot acces Service Registry!", e);
    }
  }

  @Override
  public URL getServiceWsdlUrl(QName qServiceName) {
    try {
      ResourcePropertySource propertySource = new ResourcePropertySource(
          "service-registry", registryUrl);
      final String url =
          (String)propertySource.getProperty(qServiceName.toString());

      Assert.hasText(url, "Service '" + qServiceName
          + "' not found in Service Registry!");

      if (url.startsWith("classpath:")) {
        // Strips the 10-character "classpath:" prefix, so classpath:wsdl/s.wsdl resolves the
        // classpath resource wsdl/s.wsdl.
        String classpath = url.substring(10);
        return new ClassPathResource(classpath).getURL();
      } else {
        // Any other value must be an absolute URL, or MalformedURLException is rethrown below.
        return new URL(url);
      }
    } catch (MalformedURLException e) {
      throw new RuntimeException("Wrong URL from Service Registry!", e);
    } catch (IOException e) {
      throw new RuntimeException("Cannot acces Service Registry!", e);
    }
  }
}
