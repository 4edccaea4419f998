/*
 * Resolves endpoints and WSDL URLs by sending a GET request to an HTTP service registry and using
 * the first line of the response body as the answer. Both public methods build a query string from
 * the QName and pass it to invokeRegistry. That method appends the query to registryUrl, applies
 * the timeouts and turns any non-200 status into a RuntimeException. An empty or absent answer
 * fails Assert.hasText in the caller.
 */
package fr.fenmerex.s4p.ws.registry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Classe récupérant l'URL WSDL et l'endpoint d'un service web auprès du
 * Service Registry (HTTP).
 * 
 * @see ServiceLocator
 */
public class ServiceRegistryServiceLocator extends ServiceLocator {

  private static Logger logger = LoggerFactory
      .getLogger(ServiceRegistryServiceLocator.class);

  /**
   * Milliseconds, so 20 seconds; a value of 0 would mean no timeout for HttpURLConnection.
   */
  private int connectionTimeout = 20 * 1000; // ms

  private int readTimeout = 20 * 1000; // ms

  public ServiceRegistryServiceLocator(String registryUrl) {
    super(registryUrl);
  }

  @Override
  public String getServiceEndpoint(QName portName) {
    // With registryUrl R, namespace urn:x and port P, the request goes to
    // R?namespace=urn:x&portName=P.
    final String endpointAddress =
        invokeRegistry("?namespace=" + portName.getNamespaceURI()
            + "&portName=" + portName.getLocalPart());

    Assert.hasText(endpointAddress, "Endpoint for portName='" + portName
        + "' not found in Service Registry!");

    logger.debug("service endpoint={}, portName={}", endpointAddress, portName);
    return endpointAddress;
  }

  @Override
  public URL getServiceWsdlUrl(QName qServiceName) {
    // Same query shape, but with serviceName; the reply must be an absolute URL, which is checked
    // when the URL is built below.
    final String wsdlUrlString =
        invokeRegistry("?namespace=" + qServiceName.getNamespaceURI()
            + "&serviceName=" + qServiceName.getLocalPart());

    Assert.hasText(wsdlUrlString, "Endpoint for qServiceName='"
        + qServiceName + "' not found in Service Registry!");
    URL wsdlUrl;
    try {
      wsdlUrl = new URL(wsdlUrlString);
    } catch (MalformedURLException e) {
      throw new RuntimeException("l'URL du WSDL est invalide!", e);
    }

    logger.debug("wsdl URL='{}', serviceName='{}'", wsdlUrl, qServiceName);
    return wsdlUrl;
  }

  private String invokeRegistry(final String queryString) {
    HttpURLConnection urlConnection = null;
    int responseCode = 0;
    try {

      // The query string starts with "?", so registryUrl must not already carry a query of its
      // own.
      URL url = new URL(registryUrl + queryString);
      // The cast holds because getServiceLocator creates this class only for http: or https:
      // registry URLs.
      urlConnection = (HttpURLConnection)url.openConnection();

      urlConnection.setConnectTimeout(connectionTimeout);
      urlConnection.setReadTimeout(readTimeout);

      urlConnection.connect();
      // Sends the request and reads the status line; a connection or read failure here surfaces as
      // "Cannot acces Service Registry!".
      responseCode = urlConnection.getResponseCode();
    } catch (IOException e) {
      throw new RuntimeException("Cannot acces Service Registry!", e);
    }

    String result = null;
    BufferedReader bufferedReader = null;

    // Any status other than 200, including other 2xx codes, is treated as an error.
    if (responseCode != HttpURLConnection.HTTP_OK) {
      try {
        // May be null when the error response has no body, in which case the message below reads
        // "null".
        InputStream is = urlConnection.getErrorStream();
        // Pas de corps d'erreur : seul le code est remonté.
        if (is != null) {
          bufferedReader = new BufferedReader(new InputStreamReader(is));

          // Seule la première ligne du message d'erreur est lue.
          result = bufferedReader.readLine();
        }
      } catch (IOException e) {
        throw new RuntimeException("Problems reading error message!", e);
      } finally {
        if (bufferedReader != null) {
          try {
            bufferedReader.close();
          } catch (Throwable t) {
            // Meme si on n'arrive pas à fermer, on doit afficher le message
            // d'erreur qui est important.
          }
        }
      }
      // A 404 reply whose body starts with "unknown" yields "code: 404, message: unknown".
      throw new RuntimeException("code: " + responseCode + ", message: "
          + result);

    } else {
      try {
        InputStream is = urlConnection.getInputStream();
        bufferedReader = new BufferedReader(new InputStreamReader(is));
        // An empty body makes readLine return null, which then fails the hasText check in the
        // calling method.
        result = bufferedReader.readLine();
      } catch (IOException e) {
        throw new RuntimeException("Problems reading registry response!", e);
      } finally {
        if (bufferedReader != null) {
          try {
            bufferedReader.close();
          } catch (Throwable t) {
            // Un échec de fermeture est ignoré.
          }
        }

      }
    }
    return result;
  }

}
