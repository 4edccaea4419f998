package fr.fenmerex.s4p.ws.registry;

import javax.xml.namespace.QName;

import org.springframework.beans.factory.FactoryBean;

/**
 * FactoryBean pour récupérer l'URL d'un service.
 */
public class ServiceEndpointAddresseFactoryBean implements FactoryBean<String> {

  /**
   * Il s'agit de l'espace de noms de l'interface du web service (partie de son
   * QName). Le namespace du service est une paramètre nécessaire pour obtenir
   * son endpoint dans le Service Registry (comme dans le fichier du WSDL).
   * 
   * @see ServiceLocator#getServiceEndpoint(javax.xml.namespace.QName)
   */
  private String namespaceURI;

  /**
   * Il s'agit du nom de l'interface du web service (partie de son QName).
   * Le nom de la porte est une paramètre nécessaire pour obtenir
   * son endpoint dans le Service Registry (comme dans le fichier du WSDL).
   * 
   * @see ServiceLocator#getServiceEndpoint(javax.xml.namespace.QName)
   */
  private String portName;

  /**
   * Resolved at each getObject call. Spring caches the result because isSingleton returns true.
   * Both setters must have been called first, or QName rejects the null arguments.
   */
  @Override
  public String getObject() throws Exception {
    return ServiceLocator.getServiceLocator().getServiceEndpoint(
        new QName(namespaceURI, portName));
  }

  public Class<?> getObjectType() {
    return String.class;
  }

  /**
   * The endpoint is computed once per container, so registry changes need a context refresh.
   */
  public boolean isSingleton() {
    return true;
  }

  public void setNamespaceURI(String namespaceURI) {
    this.namespaceURI = namespaceURI;
  }

  public void setPortName(String portName) {
    this.portName = portName;
  }
}
