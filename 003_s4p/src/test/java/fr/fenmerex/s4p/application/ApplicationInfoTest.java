/*
 * Checks that the application singleton reports the expected build version, name, group id and
 * build time. It also checks that the static artifact list holds two entries in a fixed order: the
 * first is a snapshot, the second a release.
 */
package fr.fenmerex.s4p.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ApplicationInfoTest {

    @Test
    public void readsBuildInfoAndArtifacts() throws Exception {
        ApplicationInfo info = ApplicationInfo.getInstance();
        assertEquals("2.1.0", info.getVersion());
        assertEquals("demo-app", info.getName());
        assertEquals("fr.fenmerex.demo", info.getGroupId());
        assertEquals("2026-12-01 10:00", info.getBuildTime());

        // The list comes from a static call, not from the instance, and its order is asserted, so
        // index 0 and index 1 each carry meaning.
        List<ArtifactInfo> artifacts = ApplicationInfo.getArtifactsInfos();
        assertEquals(2, artifacts.size());
        assertEquals("s4p-core", artifacts.get(0).getArtifactId());
        assertTrue(artifacts.get(0).isSnapshot());
        assertEquals("org.springframework", artifacts.get(1).getGroupId());
        assertEquals("4.3.30.RELEASE", artifacts.get(1).getVersionId());
        assertFalse(artifacts.get(1).isSnapshot());
    }
}
