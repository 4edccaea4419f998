package fr.fenmerex.s4p.web.tags;

import javax.servlet.jsp.tagext.TagSupport;

public class IncludeTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    private Boolean           build;

    /**
     * Retourne la valeur de l'attribut 'build' du tag.
     * 
     * @return la valeur de l'attribut 'build'
     */
    public Boolean getBuild() {
        return build;
    }

    /**
     * Positionne la valeur de l'attribut 'build' du tag.
     * 
     * @param build la valeur de l'attribut 'build'
     */
    public void setBuild(Boolean build) {
        this.build = build;
    }

    @Override
    public int doStartTag() {
        // Resolved on every tag so a per-request 's4p.js.dev=true' parameter can switch which
        // block is rendered.
        boolean isDev = BuildResolver.getInstance().isDevMode(this.pageContext);

        // Unboxing build throws a NullPointerException if the attribute was never set; the tag
        // validator requires it, so it should always be present.
        if (isDev && build) {
            //en mode Dev, le contenu destiné au build est ignoré
            return SKIP_BODY;
        } else if (!isDev && !build) {
            //hors mode Dev, le contenu non built est ignoré
            return SKIP_BODY;
        } else {
            //Dans tous les autres cas le contenu est inclus
            return EVAL_BODY_INCLUDE;
        }
    }
}
