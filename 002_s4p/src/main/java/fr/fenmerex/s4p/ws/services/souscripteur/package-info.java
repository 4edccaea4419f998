/**
 * Defaults every JAXB-bound element in this package to the service namespace.
 */
@XmlSchema(namespace = "http://fenmerex.fr/service/production/SouscripteurService/1.0/")
package fr.fenmerex.s4p.ws.services.souscripteur;

import javax.xml.bind.annotation.XmlSchema;
