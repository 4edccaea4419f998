/*
 * Holds the group, artifact and version ids of one artifact, built by ApplicationInfo from each
 * non-comment line of the versions file, plus a snapshot flag derived from the version.
 */
package fr.fenmerex.s4p.application;

import java.util.StringTokenizer;

/**
 * Information sur un artifact inclus dans une application.
 *
 */
public class ArtifactInfo {
    /** L'id du groupe de l'artifact. */
    private String groupId;
    /** L'id. de l'artifact. */
    private String artifactId;
    /** L'id. de version. */
    private String versionId;
    /** A-t-on une version SNAPSHOT? */
    private boolean isSnapshot;

    /**
     * The line is split on ':' and only the first three tokens are kept, so "g:a:1.0-SNAPSHOT:x"
     * gives version "1.0-SNAPSHOT" and isSnapshot true; fewer than three tokens throws
     * NoSuchElementException.
     */
    public ArtifactInfo(String tokenizableArtifactInfo) {
        final StringTokenizer tokenizer = new StringTokenizer(tokenizableArtifactInfo,":");
        this.groupId = tokenizer.nextToken();
        this.artifactId = tokenizer.nextToken();
        this.versionId = tokenizer.nextToken();

        // version snapshot?
        this.isSnapshot = versionId.endsWith("SNAPSHOT");
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getGroupId() {
        return groupId;
    }
    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }
    public String getArtifactId() {
        return artifactId;
    }
    public void setSnapshot(boolean isSnapshot) {
        this.isSnapshot = isSnapshot;
    }
    public boolean isSnapshot() {
        return isSnapshot;
    }
    /**
     * Setting the version does not recompute isSnapshot, which keeps its previous value until
     * setSnapshot is called.
     */
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
    public String getVersionId() {
        return versionId;
    }
}
