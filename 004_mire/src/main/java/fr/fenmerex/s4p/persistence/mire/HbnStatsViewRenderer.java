/*
 * Renders a Hibernate statistics panel as HTML for a stats view, covering the entity manager
 * factory beans in the Spring web context whose statistics are switched on. statsEnabled finds and
 * caches those factories on its first call. displayHibernateStats calls it, then builds a table
 * section for each cached factory: global counters first, then per-query, per-entity and
 * per-collection rows. render wraps that markup in a heading and a table element and writes it to
 * the response writer. Each full-width row spans COLUMN_COUNT cells so the sections line up.
 */
package fr.fenmerex.s4p.persistence.mire;

import fr.fenmerex.mire.view.StatsViewRenderer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.EntityManagerFactory;

import org.hibernate.ejb.HibernateEntityManagerFactory;
import org.hibernate.stat.CollectionStatistics;
import org.hibernate.stat.EntityStatistics;
import org.hibernate.stat.QueryStatistics;
import org.hibernate.stat.Statistics;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.orm.jpa.EntityManagerFactoryInfo;
import org.springframework.web.context.WebApplicationContext;

public class HbnStatsViewRenderer extends StatsViewRenderer{

	
	
	/**
	 * Filled lazily by statsEnabled. Null means the context has not been scanned yet; an empty
	 * list means no factory has statistics switched on.
	 */
	private Collection<HibernateEntityManagerFactory> entityManagerFactories = null;
	public String getTitle(WebApplicationContext ctx) {
		return "Hibernate stats";
	}

	/**
	 * Writes the heading div first, then the rows from displayHibernateStats inside one table. The
	 * table is closed even when only the disabled notice is produced.
	 */
	public void render(PrintWriter rspw, WebApplicationContext ctx) throws IOException {
	
		rspw.write("<div style=\"font-family:Arial,sans-serif;text-align:center;font-size:1.2em;color:#6C626C;padding-left:40px;padding-right:40px;padding-bottom:10px;padding-top:10px\">");
		rspw.write("Hibernate - Statistiques");

		rspw.write("</div>");
		rspw.write("<table>");
	

		rspw.print(displayHibernateStats(ctx));
		rspw.println("</table>");
	}

	public synchronized boolean statsEnabled(WebApplicationContext ctx) {
		// The factory list is built once, on the first call, and kept for the life of this
		// renderer. Factories whose statistics are switched on later are never picked up, and a
		// factory switched off later stays listed. Synchronized, so no request sees the list half
		// filled.
		if ( this.entityManagerFactories == null ){
			entityManagerFactories = new ArrayList<HibernateEntityManagerFactory>();
			// Names are searched in this context and its ancestors, so factories defined in a
			// parent context are reported too.
			String[] emfs = BeanFactoryUtils.beanNamesForTypeIncludingAncestors(ctx, EntityManagerFactory.class);
			for (int i = 0; i < emfs.length; i++){
				// Each bean found is cast to HibernateEntityManagerFactory, so a factory of
				// another JPA provider would throw ClassCastException here.
				HibernateEntityManagerFactory emf = (HibernateEntityManagerFactory) ctx.getBean(emfs[i]);
				Statistics stats = emf.getSessionFactory().getStatistics();
				if ( stats.isStatisticsEnabled()){
					entityManagerFactories.add(emf);
				}
			}
		}
		return !entityManagerFactories.isEmpty();	
	}	
	


	/**
	 * Width of the table grid. The colspan of each full-width row depends on it, and so does the
	 * split of the detail rows into 3 cells plus the remainder.
	 */
	private static int COLUMN_COUNT = 7;

	public String displayHibernateStats(WebApplicationContext context) {

	
		
		StringBuilder sbuilder = new StringBuilder();
		// This call also triggers the one-time factory scan, so entityManagerFactories is non-null
		// in the else branch.
		if (!statsEnabled(context)) {
			sbuilder.append("<tr><td colspan=\"" + COLUMN_COUNT
					+ "\" class=\"header\" style=\"text-align: center\">");
			sbuilder.append("Service Stats Disabled!");
			sbuilder.append("</td></tr>");

		} else {
			
			
			for ( HibernateEntityManagerFactory emf : entityManagerFactories ){
				sbuilder.append("<thead>");
					
				// A factory exposing EntityManagerFactoryInfo is labelled by its persistence unit
				// name. Any other factory falls back to its hash code, which only tells factories
				// apart within one run.
				if ( emf instanceof EntityManagerFactoryInfo ){
					EntityManagerFactoryInfo emfInfo = (EntityManagerFactoryInfo) emf;
					sbuilder.append("<tr><td colspan=\"" + COLUMN_COUNT + "\" class=\"soustitre\"> Persistance Unit: "+emfInfo.getPersistenceUnitName()+"</td></tr>");
		
				}else{
					sbuilder.append("<tr><td colspan=\"" + COLUMN_COUNT + "\" class=\"soustitre\"> Entity Manager Factory: "+emf.hashCode()+"</td></tr>");
		
				}
				// There are seven header cells, matching COLUMN_COUNT. Their title attributes give
				// the meaning of each slash-separated cell in the row below.
				sbuilder.append("<tr>");
				
				sbuilder.append("<td title=\"successful transactions count/ total transactions count\">tx count</td>");
				sbuilder.append("<td title=\"query execution time/ max query execution time\">qry exc.time</td>");
				sbuilder.append("<td title=\"entity insert/load/fetch/update/delete\">entity i/l/f/u/d</td>");
				sbuilder.append("<td title=\"collection recreate/load/fetch/update/remove\">coll rc/l/f/u/rm</td>");
				sbuilder.append("<td title=\"query cache hit/miss\">qry cch h/m</td>");
				sbuilder.append("<td title=\"flush count\">flush</td>");
				
				sbuilder.append("<td title=\"connect/open session/close session\">cnct/opn ssn/cls ssn</td>");
				sbuilder.append("</tr>");
				sbuilder.append("</thead>");
	
				// Read again on each call, so the figures are the counters at render time, not at
				// the time of the scan.
				Statistics stats = emf.getSessionFactory().getStatistics();
	
				
				sbuilder.append("<tr><td>");
				// For example, 12 successful transactions out of 15 prints 12/15.
				sbuilder.append(stats.getSuccessfulTransactionCount()+"/"+stats.getTransactionCount());
				
				sbuilder.append("</td><td>");
				// Prints the query execution count, then the slowest execution time, e.g. 40/250.
				sbuilder.append(stats.getQueryExecutionCount()+"/"+stats.getQueryExecutionMaxTime());
				
				sbuilder.append("</td><td>");
				sbuilder.append(stats.getEntityInsertCount()+"/"+stats.getEntityLoadCount()+"/"+stats.getEntityFetchCount()+"/"+stats.getEntityUpdateCount()+"/"+stats.getEntityDeleteCount());
				
				sbuilder.append("</td><td>");
				sbuilder.append(stats.getCollectionRecreateCount()+"/"+stats.getCollectionLoadCount()+"/"+stats.getCollectionFetchCount()+"/"+stats.getCollectionUpdateCount()+"/"+stats.getCollectionRemoveCount());
				
				sbuilder.append("</td><td>");
				sbuilder.append(stats.getQueryCacheHitCount()+"/"+stats.getQueryCacheMissCount());
				sbuilder.append("</td><td>");
				sbuilder.append(stats.getFlushCount());
				sbuilder.append("</td><td>");
				sbuilder.append(stats.getConnectCount()+"/"+stats.getSessionOpenCount()+"/"+stats.getSessionCloseCount());
				sbuilder.append("</td></tr>");
	
				sbuilder.append("<tr><td colspan=\"" + (COLUMN_COUNT) + "\"> max.exec.time qry: ");
				// The text of the query that took getQueryExecutionMaxTime, on a full-width row
				// because it can be long.
				sbuilder.append(stats.getQueryExecutionMaxTimeQueryString());
				sbuilder.append("</td></tr>");
				
			
				sbuilder.append("<tr><td colspan=\"" + COLUMN_COUNT + "\" class=\"soustitre\">QUERIES</td></tr>");
				String[] qries = stats.getQueries();
				// One row for each query string Hibernate has recorded. With none recorded, only
				// the QUERIES heading appears.
				for (int i = 0; i < qries.length; i++) {
					QueryStatistics qstats = stats
							.getQueryStatistics(qries[i]);
					sbuilder.append("<tr><td colspan=\"3\">qry: ");
					sbuilder.append(qries[i]);
					
					// 3 cells for the query plus (7 - 3) = 4 for the average fills the seven-cell
					// grid.
					sbuilder.append("</td><td colspan=\"" + (COLUMN_COUNT - 3)+ "\">");
					sbuilder.append("avg.exec.time: "+qstats.getExecutionAvgTime());
					
					sbuilder.append("</td></tr>");
				}
				sbuilder.append("<tr><td colspan=\"" + COLUMN_COUNT + "\" class=\"soustitre\">ENTITIES</td></tr>");
				String[] entities = stats.getEntityNames();
				for (int i = 0; i < entities.length; i++) {
					EntityStatistics estats = stats
							.getEntityStatistics(entities[i]);
					sbuilder.append("<tr><td colspan=\"3\">entity: ");
					sbuilder.append(entities[i]);
					// 3 cells for the name, (7 - 4) = 3 for the counters, and one for optimistic
					// failures add up to 7.
					sbuilder.append("</td><td colspan=\"" + (COLUMN_COUNT - 4)
							+ "\" title=\"insert/load/fetch/update/delete\">");
					
					sbuilder.append("i/l/f/u/d: ");
					sbuilder.append(estats.getInsertCount()).append("/");
					sbuilder.append(estats.getLoadCount()).append("/");
					sbuilder.append(estats.getFetchCount()).append("/");
					sbuilder.append(estats.getUpdateCount()).append("/");
					sbuilder.append(estats.getDeleteCount());
					
					sbuilder.append("</td><td>");
					sbuilder.append("opt.fails: "+estats.getOptimisticFailureCount());
					sbuilder.append("</td></tr>");
				}
				sbuilder.append("<tr><td colspan=\"" + COLUMN_COUNT + "\" class=\"soustitre\">COLLECTIONS</td></tr>");
				String[] croleNames = stats.getCollectionRoleNames();
				for (int i = 0; i < croleNames.length; i++) {
					CollectionStatistics cstats = stats
							.getCollectionStatistics(croleNames[i]);
					// Collections use the same layout: the role name fills 3 cells and the five
					// counters fill the other 4.
					sbuilder.append("<tr><td colspan=\"3\">entity: ");
					sbuilder.append(croleNames[i]);
					sbuilder.append("</td><td colspan=\"" + (COLUMN_COUNT - 3)
							+ "\" title=\"load/fetch/update/recreate/remove\">");
					
					sbuilder.append("rc/l/f/u/rm: ");
					sbuilder.append(cstats.getRecreateCount()).append("/");
					sbuilder.append(cstats.getLoadCount()).append("/");
					sbuilder.append(cstats.getFetchCount()).append("/");
					sbuilder.append(cstats.getUpdateCount()).append("/");
					sbuilder.append(cstats.getRemoveCount());
					sbuilder.append("</td></tr>");
				}
			}
			

		}

		// Returned as one string; render prints it inside the table element.
		return sbuilder.toString();

	}

}
