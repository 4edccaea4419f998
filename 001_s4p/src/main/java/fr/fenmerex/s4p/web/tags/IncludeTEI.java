/*
 * Validation rejects the tag unless its 'build' attribute is a String; an absent attribute or a
 * runtime-expression value fails.
 */
package fr.fenmerex.s4p.web.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;

/**
 * Valide que l'attribut 'build' vaut "true" ou "false".
 **/
public class IncludeTEI extends TagExtraInfo {

    @Override
    public boolean isValid(TagData data) {
        Object buildAttr = data.getAttribute("build");
        if (buildAttr != null && buildAttr instanceof String) {
            String buildAttrStr = (String) buildAttr;
            // The check ignores case: "TRUE" passes, "yes" fails.
            return buildAttrStr.toLowerCase().equals("true") || buildAttrStr.toLowerCase().equals("false");
        }
        return false;

    }
}
