package fr.fenmerex.s4p.rest;

/**
 * Déprécié. Remplacé par {@link fr.fenmerex.s4p.rest.client.RestTemplate}.
 */
@Deprecated
public class RestTemplate extends fr.fenmerex.s4p.rest.client.RestTemplate {

    /**
     * No name is set here, so setName must be called before afterPropertiesSet.
     */
    public RestTemplate() {
    }

    /**
     * @param serviceName le nom du service, qu'on déclare directement dans le constructeur
     */
    public RestTemplate(String serviceName) {
        super(serviceName);
    }

}
