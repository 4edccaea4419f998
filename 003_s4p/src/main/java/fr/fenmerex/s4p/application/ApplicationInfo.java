package fr.fenmerex.s4p.application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe informative sur une application.
 *
 */
public class ApplicationInfo {
    private static Logger logger = LoggerFactory.getLogger(ApplicationInfo.class);


    /**
     * The instance is built when the class is loaded, so a missing bundle is reported only once
     * and every caller shares the same values.
     */
    private static ApplicationInfo instance = new ApplicationInfo();

    private String version = "?.?.?";
    private String name = "?";
    private String groupId = "?";
    private String buildTime = "?/?/?";
    /**
     * The startup time is when this class was loaded, not when the JVM started.
     */
    private long startupTime = System.currentTimeMillis();

    /** Nom du bundle des informations de build. */
    private static final String BUILD_INFOS_BUNDLE = "buildInfo";

    /** Nom du fichiers de version des artifacts. */
    private static final String ARTIFACTS_INFOS_FILE = "versions.info";


    private static volatile List<ArtifactInfo> artifactsInfos;

    /**
     * Constructeur vide : cache la construction et récupère la version etc. du projet depuis
     * le 'buildInfo.properties'.
     */
    private ApplicationInfo() {
        ResourceBundle buildInfoBndl = null;
        try {
            buildInfoBndl = ResourceBundle.getBundle(BUILD_INFOS_BUNDLE);
        } catch (MissingResourceException ex) {
            logger.error("No 'buildInfo.properties' found!");
            // With no bundle, all fields keep their "?" placeholders.
            return;
        }
        // Each key is read on its own, so one missing key keeps only that field's placeholder.
        try {
            version = buildInfoBndl.getString("project.version");
        } catch (MissingResourceException ex) {
            logger.warn("No project.version in 'buildInfo.properties' (see archwiki pour plus d'info)");
        }
        try {
            name = buildInfoBndl.getString("project.artifactId");
        } catch (MissingResourceException ex) {
            logger.warn("No project.artifactId in 'buildInfo.properties' (see archwiki pour plus d'info)");
        }
        try {
            groupId = buildInfoBndl.getString("project.groupId");
        } catch (MissingResourceException ex) {
            logger.warn("No project.groupId in 'buildInfo.properties' (see archwiki pour plus d'info)");
        }
        try {
            buildTime = buildInfoBndl.getString("build.time");
        } catch (MissingResourceException ex) {
            logger.warn("No build.times in 'buildInfo.properties' (see archwiki pour plus d'info)");
        }
    }

    /**
     * Retourne la version de l'application.
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Retourne le nom de l'application.
     * @return le nom (artifactId)
     */
    public String getName() {
        return name;
    }

    /**
     * Retourne la date/heure de construction de l'application.
     * @return la date/heure de construction (build)
     */
    public String getBuildTime() {
        return buildTime;
    }

    /**
     * Retourne la date/heure de démarrage de l'application.
     * @return la date/heure de demmarage (startup)
     */
    public long getStartupTime() {
        return startupTime;
    }

    /**
     * Fournit une instance initialisée de ApplicationInfo contenant des information sur l'application.
     * @return une inormation qui résume l'application
     */
    public static ApplicationInfo getInstance() {
        return instance;
    }


    /** Enregistre l'id du groupe. */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** Retourne l'id du groupe. */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Double-checked locking on the volatile field. The file is read at most once, and later calls
     * return the same list without locking.
     */
    public static List<ArtifactInfo> getArtifactsInfos() throws IOException {

        //1) Si les infos n'ont pas ete lues, on va le faire.
        if (artifactsInfos==null) {
            //a) controle concurrent!
            synchronized(ApplicationInfo.class) {
                if (artifactsInfos==null) {
                    //b) on lit le fichier (la liste n'est publiée qu'une fois remplie).
                    final List<ArtifactInfo> infos = new ArrayList<ArtifactInfo>();
                    // The file is looked up through the context class loader of whichever thread
                    // makes the first call.
                    final InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(ARTIFACTS_INFOS_FILE);

                    if (is==null) {
                        logger.error("le fichier '"+ARTIFACTS_INFOS_FILE+"' non trouvé -> utilisez s4p-maven-plugin pour le générer");
                        // A missing file or a read error caches the partial or empty list, so the
                        // file is never read again and this method never throws IOException.
                        artifactsInfos = infos;
                        return artifactsInfos;
                    }

                    // The reader, closed on leaving the try, uses the platform default charset.
                    try (final BufferedReader bffRdr = new BufferedReader(new InputStreamReader(is))) {
                        String ln=null;
                        while ((ln=bffRdr.readLine())!=null) {
                            // les lignes de commentaire sont ignorées
                            if (!ln.startsWith("#")) {
                                // Every non-comment line must hold at least three ':'-separated
                                // tokens. Blank lines are not skipped.
                                final ArtifactInfo artifactInfo = new ArtifactInfo(ln);
                                infos.add(artifactInfo);
                            }
                        }
                    } catch (IOException ex) {
                        logger.error("erreur en lisant le fichier '"+ARTIFACTS_INFOS_FILE+"'", ex);
                        artifactsInfos = infos;
                        return artifactsInfos;
                    }
                    artifactsInfos = infos;
                }
            }
        }
        return artifactsInfos;
    }
}
