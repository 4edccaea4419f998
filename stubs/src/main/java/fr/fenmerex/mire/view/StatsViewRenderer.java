package fr.fenmerex.mire.view;

import java.io.IOException;
import java.io.PrintWriter;

import org.springframework.web.context.WebApplicationContext;

/**
 * STAND-IN for the monitoring console's base class of statistics views (outside code that cannot be had here).
 * <p>
 * The console asks a view whether its statistics are enabled, shows its title, and lets it write its HTML, each
 * time with the web application context of the monitored application.
 * </p>
 */
public abstract class StatsViewRenderer {

    public abstract String getTitle(WebApplicationContext ctx);

    public abstract void render(PrintWriter rspw, WebApplicationContext ctx) throws IOException;

    public abstract boolean statsEnabled(WebApplicationContext ctx);
}
