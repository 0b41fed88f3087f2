package com.ralnoro.wadmin.reports.jobdoc.parser;

import com.ralnoro.wadmin.reports.jobdoc.JobDoc;
import com.ralnoro.wadmin.reports.jobdoc.PluginLogger;
import com.ralnoro.wadmin.reports.jobdoc.md.BaseMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ColumnMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.ETLObjects;
import com.ralnoro.wadmin.reports.jobdoc.md.GlobalProperties;
import com.ralnoro.wadmin.reports.jobdoc.md.JobMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.LibraryMetadata;
import com.ralnoro.wadmin.reports.jobdoc.md.TableMetadata;
import com.ralnoro.workspace.WAdminResource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the job documentation as HTML pages in the output directory of the global properties:
 * index.html, which lists the repositories, tables, jobs, libraries and columns, and one page
 * for each table, job, library and column. Each page shows the properties of its object, the
 * public getters of its metadata class; related tables, jobs, libraries and columns are links.
 * <p>
 * The layout of a page comes from a template: index.html, table.html, job.html, library.html or
 * column.html of the template directory when it has that file, else the default layout. In a
 * template <code>${title}</code>, <code>${content}</code> (the property table),
 * <code>${hostname}</code>, <code>${username}</code>, <code>${date}</code>,
 * <code>${datetime}</code> and <code>${<i>property</i>}</code> (such as <code>${name}</code> or
 * <code>${columns}</code>) are replaced.
 */
public class HTMLGenerator {

	private static WAdminResource bundle = new WAdminResource(JobDoc.class);

	/**
	 * Used for any page kind whose template file is absent or unreadable.
	 */
	private static final String DEFAULT_TEMPLATE = "<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>${title}</title>\n</head>\n"
			+ "<body>\n<p><a href=\"index.html\">${indextitle}</a></p>\n<h1>${title}</h1>\n${content}\n"
			+ "<hr>\n<p>${hostname} ${username} ${datetime}</p>\n</body>\n</html>\n";

	/**
	 * Every kind that kindOf can return must be here, because writePage looks up the template by
	 * kind.
	 */
	private static final String[] PAGE_KINDS = {"index", "table", "job", "library", "column"};

	private File m_outputDir = null;
	private Map m_templates = new HashMap();

	/**
	 * Reads the settings of the run and the page templates.
	 */
	public void init() {
		// Must run before run, which writes into this directory.
		m_outputDir = new File(GlobalProperties.instance().getOutputdirectory());
		String templateDir = GlobalProperties.instance().getTemplatedirectory();
		// Cleared so that templates from an earlier run's directory do not carry over.
		m_templates.clear();
		for (int i = 0; i < PAGE_KINDS.length; i++) {
			String template = DEFAULT_TEMPLATE;
			if (templateDir != null && templateDir.length() > 0) {
				File f = new File(templateDir, PAGE_KINDS[i] + ".html");
				if (f.isFile()) {
					try {
						template = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					} catch (IOException e) {
						// The default layout stays in place for this kind.
						PluginLogger.log("##### HTMLGenerator.init(): error reading " + f + ": " + PluginLogger.getStackTrace(e));
					}
				}
			}
			m_templates.put(PAGE_KINDS[i], template);
		}
	}

	/**
	 * Writes the pages.
	 */
	public void run() {
		ETLObjects objects = ETLObjects.instance();
		// The result is not checked; a directory that cannot be made shows up as the failure of
		// the first write.
		m_outputDir.mkdirs();

		// The insertion order is the order of the rows on index.html.
		Map index = new LinkedHashMap();
		index.put("repositories", objects.getRepositories());
		index.put("tables", objects.getTables());
		index.put("jobs", objects.getJobs());
		index.put("libraries", objects.getLibraries());
		index.put("columns", objects.getColumns());
		writePage("index", "index.html", bundle.getString("JobDoc.Name.txt"), index);

		ArrayList pages = new ArrayList();
		pages.addAll(objects.getTables());
		pages.addAll(objects.getJobs());
		pages.addAll(objects.getLibraries());
		pages.addAll(objects.getColumns());
		for (int i = 0; i < pages.size(); i++) {
			BaseMetadata bm = (BaseMetadata) pages.get(i);
			writePage(kindOf(bm), pageOf(bm), bm.getName(), properties(bm));
		}
		// One page per object, plus index.html.
		PluginLogger.log("***** HTMLGenerator.run(): wrote " + (pages.size() + 1) + " pages to " + m_outputDir);
	}

	private void writePage(String kind, String fileName, String title, Map properties) {
		// Insertion order is the order of replacement: fixed values first, then the properties,
		// then content.
		Map values = new LinkedHashMap();
		values.put("title", escape(title));
		values.put("indextitle", escape(bundle.getString("JobDoc.Name.txt")));
		values.put("hostname", escape(GlobalProperties.instance().getHostname()));
		values.put("username", escape(GlobalProperties.instance().getUsername()));
		values.put("date", escape(GlobalProperties.instance().getDate()));
		values.put("datetime", escape(GlobalProperties.instance().getDatetime()));
		StringBuffer content = new StringBuffer("<table border=\"1\">\n");
		for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Property values are already HTML and are inserted unescaped; everything else is
			// escaped here.
			String html = render(e.getValue(), 0);
			values.put(e.getKey(), html);
			content.append("<tr><th align=\"left\" valign=\"top\">").append(escape(label((String) e.getKey())))
					.append("</th><td>").append(html).append("</td></tr>\n");
		}
		values.put("content", content.append("</table>").toString());

		String page = (String) m_templates.get(kind);
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// A placeholder with no value stays in the page as written.
			page = page.replace("${" + e.getKey() + "}", (String) e.getValue());
		}
		try {
			Files.write(new File(m_outputDir, fileName).toPath(), page.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Stops the run at the first page that cannot be written.
			throw new IllegalStateException("Cannot write " + fileName + " in " + m_outputDir, e);
		}
	}

	/**
	 * @return the properties of the object by name: the values of its public getters, those
	 *         whose names begin with an underscore left out, the name first.
	 */
	private static Map properties(Object o) {
		// getMethods returns no defined order, so the methods are sorted by property name to give
		// each page a stable row order.
		Method[] methods = o.getClass().getMethods();
		Arrays.sort(methods, new Comparator() {
			@Override
			public int compare(Object m1, Object m2) {
				return property((Method) m1).compareTo(property((Method) m2));
			}
		});
		Map properties = new LinkedHashMap();
		if (o instanceof BaseMetadata) {
			// Put first so the name leads the page; the containsKey check below then skips
			// getName.
			properties.put("name", ((BaseMetadata) o).getName());
		}
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			String name = property(m);
			if (name.length() == 0 || m.getParameterTypes().length != 0 || m.getDeclaringClass() == Object.class
					|| Modifier.isStatic(m.getModifiers()) || properties.containsKey(name)) {
				continue;
			}
			try {
				properties.put(name, m.invoke(o));
			} catch (Exception e) {
				// A getter that throws is logged and left off the page.
				PluginLogger.log("##### HTMLGenerator.properties(): error reading " + name + ": " + PluginLogger.getStackTrace(e));
			}
		}
		return properties;
	}

	/**
	 * @return the property that the getter reads, such as "metadataCreated" for
	 *         getMetadataCreated; empty when the method is no getter.
	 */
	private static String property(Method m) {
		String name = m.getName();
		String prop = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : "";
		// A method named exactly get or is yields no property.
		if (prop.length() == 0 || name.equals("getClass")) {
			return "";
		}
		// For example, isInUse gives "inUse".
		return Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
	}

	/**
	 * @return the property as a heading, such as "Metadata Created" for "metadataCreated".
	 */
	private static String label(String property) {
		// Each upper case letter after the first starts a new word, so "inUse" becomes "In Use".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < property.length(); i++) {
			char c = property.charAt(i);
			if (i == 0) {
				sb.append(Character.toUpperCase(c));
			} else {
				if (Character.isUpperCase(c)) {
					sb.append(' ');
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private String render(Object value, int depth) {
		// Null values show as an empty cell.
		if (value == null) {
			return "";
		}
		if (value instanceof Collection) {
			StringBuffer sb = new StringBuffer();
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				sb.append("<li>").append(render(it.next(), depth)).append("</li>\n");
			}
			// An empty collection yields nothing rather than an empty list.
			return sb.length() == 0 ? "" : "<ul>\n" + sb + "</ul>";
		}
		if (value instanceof Object[]) {
			return render(Arrays.asList((Object[]) value), depth);
		}
		if (value instanceof BaseMetadata) {
			BaseMetadata bm = (BaseMetadata) value;
			if (hasPage(bm)) {
				return "<a href=\"" + pageOf(bm) + "\">" + escape(bm.getName()) + "</a>";
			}
			// Below the top level, objects without a page show only their name, so nesting goes at
			// most one table deep.
			if (depth > 0) {
				return escape(bm.getName());
			}
			// Objects without a page of their own (repositories, notes, parties, indexes,
			// information maps, cubes) show their properties in place.
			StringBuffer sb = new StringBuffer("<table>\n");
			for (Iterator it = properties(bm).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append("<tr><th align=\"left\" valign=\"top\">").append(escape(label((String) e.getKey())))
						.append("</th><td>").append(render(e.getValue(), depth + 1)).append("</td></tr>\n");
			}
			return sb.append("</table>").toString();
		}
		return escape(String.valueOf(value));
	}

	private static boolean hasPage(BaseMetadata bm) {
		return bm instanceof TableMetadata || bm instanceof JobMetadata || bm instanceof LibraryMetadata
				|| bm instanceof ColumnMetadata;
	}

	private static String kindOf(BaseMetadata bm) {
		// Any object that is not a table, job or library is treated as a column.
		return bm instanceof TableMetadata ? "table" : bm instanceof JobMetadata ? "job"
				: bm instanceof LibraryMetadata ? "library" : "column";
	}

	/**
	 * @return the file name of the object's page, made of its kind and id.
	 */
	private static String pageOf(BaseMetadata bm) {
		// Every character outside ASCII letters and digits becomes an underscore; for example, the
		// table id "A5.B$1" gives "table_A5_B_1.html". A null id gives "null".
		return kindOf(bm) + "_" + String.valueOf(bm.getId()).replaceAll("[^A-Za-z0-9]", "_") + ".html";
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		// The ampersand is replaced first so the entities added afterwards are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
