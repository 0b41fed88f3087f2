/*
 * Scans source text with regular expressions to collect the keys each class reads, then resolves
 * each bundle variable to the packages whose Resources.properties it loads and checks that one of
 * them holds the key. readSources fills m_mapSources with comment-stripped source keyed by full
 * class name, and that must happen before any lookup. The first test makes five passes over each
 * source, groups keys by variable in mapReads, and resolves variables through bundlePackages,
 * which follows extends; held loads each package's properties once and caches them in
 * m_mapBundles. The second test instantiates each TransformInterface service and checks that its
 * texts hold no leftover Key.txt strings.
 */
package com.ralnoro.wadmin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralnoro.wadmin.plugins.TransformInterface;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The texts the code reads through WAdminResource: every key that the sources name, and every key
 * that a transform plug-in builds from its class name, is held by the bundle it is read from.
 * A key no bundle holds shows on screen as the key itself.
 */
public class ResourceKeysTest {

    /** A bundle variable: bundle = WAdminResource.getBundle(X.class) or new WAdminResource(X.class). */
    private static final Pattern DECLARATION = Pattern.compile("(\\w+)\\s*=\\s*(?:\\(\\s*WAdminResource\\s*\\)\\s*)?"
            + "(?:com\\.ralnoro\\.workspace\\.)?(?:WAdminResource\\s*\\.\\s*getBundle|new\\s+WAdminResource)\\s*\\(\\s*([\\w.]+)\\s*\\.\\s*class\\s*\\)");
    /** bundle.getString("key"), formatString("key", ...) and the like. */
    private static final Pattern CALL = Pattern.compile("(?:([A-Z]\\w*)\\s*\\.\\s*)?(\\w+)\\s*\\.\\s*(?:getString|formatString|messageString)\\s*\\(\\s*\"([^\"]+)\"\\s*[,)]");
    /** (bundle, "Key") of an action, check box, radio button or label: its text is Key.txt. */
    private static final Pattern PREFIX_ARGUMENT = Pattern.compile("(\\w+)\\s*\\(\\s*(?:[\\w.]+\\s*,\\s*)?(?:([A-Z]\\w*)\\s*\\.\\s*)?(\\w+)\\s*,\\s*\"([^\"]+)\"\\s*[,)]");
    /** super("Key", ...) of an action whose base passes the file's bundle on. */
    private static final Pattern SUPER_PREFIX = Pattern.compile("\\bsuper\\s*\\(\\s*\"([A-Z]\\w*(?:\\.\\w+)+)\"\\s*[,)]");
    /** The shipped transformations, named by TransformManager.Transformation.<name>.txt. */
    private static final Pattern SHIPPED_TRANSFORM = Pattern.compile("new\\s+TransformationTypeImpl\\s*\\(\\s*\"(\\w+)\"");
    /** WAdminResource.getBundle(X.class).getString("key"). */
    private static final Pattern STATIC_CALL = Pattern.compile("WAdminResource\\s*\\.\\s*getBundle\\s*\\(\\s*([\\w.]+)\\s*\\.\\s*class\\s*\\)\\s*\\.\\s*(?:getString|formatString)\\s*\\(\\s*\"([^\"]+)\"");
    /**
     * A key that already ends in a known suffix is a full key, so the prefix passes skip it
     * instead of appending .txt; for example, "Save.tip" is not read as "Save.tip.txt".
     */
    private static final Pattern SUFFIXED = Pattern.compile(".*\\.(txt|fmt|tip|mnem|image|notrans)$");
    /**
     * One alternation matches string literals, character literals and both comment forms, so a
     * "//" inside a string is consumed as part of that string and is not taken as the start of a
     * comment.
     */
    private static final Pattern STRINGS_AND_COMMENTS = Pattern.compile("\"(?:\\\\.|[^\"\\\\\\n])*\"|'(?:\\\\.|[^'\\\\\\n])*'|//[^\\n]*|/\\*.*?\\*/", Pattern.DOTALL);

    /**
     * Maps each full class name to its comment-stripped source; a class outside the scanned
     * folders is absent, and bundlePackages treats it as unknown.
     */
    private final Map<String, String> m_mapSources = new HashMap<String, String>();
    /**
     * Caches properties per package; a package with no file maps to empty Properties, so it is
     * looked up only once and holds no key.
     */
    private final Map<String, Properties> m_mapBundles = new HashMap<String, Properties>();

    @Test
    public void everyKeyTheCodeReadsIsHeldByItsBundle() throws Exception {
        // Both trees are read first because a variable may be declared in a base class that lives
        // in either one.
        readSources(new File("src/main/java"));
        readSources(new File("stubs"));
        List<String> lMissing = new ArrayList<String>();
        for (Map.Entry<String, String> entry : m_mapSources.entrySet()) {
            // Only the program's own packages are checked, but the other sources stay in the map
            // so base classes can still be resolved.
            if (!entry.getKey().startsWith("com.ralnoro.wadmin") && !entry.getKey().startsWith("com.ralnoro.codegen"))
                continue;
            String sSource = entry.getValue();
            // Keys are grouped by the variable that reads them, either a bare name or class#name
            // when a capitalized class name qualifies it, so each variable's bundle is resolved
            // only once.
            Map<String, Set<String>> mapReads = new HashMap<String, Set<String>>();
            Matcher m = CALL.matcher(sSource);
            while (m.find())
                read(mapReads, variable(entry.getKey(), sSource, m.group(1), m.group(2)), m.group(3));
            m = PREFIX_ARGUMENT.matcher(sSource);
            while (m.find())
                if (!m.group(1).endsWith("ComboBoxModel") && !SUFFIXED.matcher(m.group(4)).matches())
                    read(mapReads, variable(entry.getKey(), sSource, m.group(2), m.group(3)), m.group(4) + ".txt");
            m = SUPER_PREFIX.matcher(sSource);
            while (m.find())
                if (!SUFFIXED.matcher(m.group(1)).matches())
                    read(mapReads, "bundle", m.group(1) + ".txt");
            m = SHIPPED_TRANSFORM.matcher(sSource);
            // Each shipped name n is checked as TransformManager.Transformation.n.txt in the
            // file's bundle variable.
            while (m.find())
                read(mapReads, "bundle", "TransformManager.Transformation." + m.group(1) + ".txt");
            m = STATIC_CALL.matcher(sSource);
            while (m.find())
                if (!held(java.util.Collections.singleton(packageOf(resolve(entry.getKey(), sSource, m.group(1)))), m.group(2)))
                    lMissing.add(entry.getKey() + ": " + m.group(2));
            for (Map.Entry<String, Set<String>> reads : mapReads.entrySet()) {
                String sVariable = reads.getKey();
                // '#' separates the qualifying class from the variable name.
                int i = sVariable.indexOf('#');
                Set<String> setPackages = i < 0 ? bundlePackages(entry.getKey(), sVariable)
                        : bundlePackages(sVariable.substring(0, i), sVariable.substring(i + 1));
                // When no declaration of the variable is found, its keys are skipped rather than
                // reported.
                if (setPackages == null)
                    continue;
                for (String sKey : reads.getValue())
                    if (!held(setPackages, sKey))
                        lMissing.add(entry.getKey() + ": " + sKey + " in " + setPackages);
            }
        }
        // Every missing key is listed as class: key in [packages], so one failure shows all of
        // them.
        assertEquals("keys that no bundle holds:\n" + String.join("\n", lMissing), 0, lMissing.size());
    }

    @Test
    public void everyTransformPluginIsNamedAndCategorized() throws Exception {
        List<String> lRaw = new ArrayList<String>();
        // The services file lists implementation class names; splitting on whitespace can yield an
        // empty first token, and that token is skipped.
        String sServices = "META-INF/services/" + TransformInterface.class.getName();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(sServices)) {
            for (String sClass : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\s+")) {
                if (sClass.isEmpty())
                    continue;
                // Each plug-in is built through its no-argument constructor.
                TransformInterface xfm = (TransformInterface) Class.forName(sClass).getDeclaredConstructor().newInstance();
                String[] aTexts = { xfm.getName(), xfm.getCategory(), xfm.getToolTip(), xfm.getDescription(), xfm.getXML() };
                for (String sText : aTexts) {
                    // A text still holding something shaped like Key.txt (for example,
                    // "Sort.Name.txt") is collected; String.valueOf turns a null text into "null",
                    // which never matches.
                    Matcher m = Pattern.compile("\\b[A-Z]\\w*(?:\\.\\w+)*\\.txt\\b").matcher(String.valueOf(sText));
                    while (m.find())
                        lRaw.add(sClass + ": " + m.group());
                }
                // A plug-in whose name is "Name" or whose category is "Category" fails, with its
                // class name as the message.
                assertFalse(sClass, "Name".equals(xfm.getName()) || "Category".equals(xfm.getCategory()));
            }
        }
        assertEquals("raw keys in the transforms' texts:\n" + String.join("\n", lRaw), 0, lRaw.size());
    }

    /** The variable, as class#variable where another class qualifies it. */
    private static String variable(String sClass, String sSource, String sQualifier, String sVariable) {
        return sQualifier == null ? sVariable : resolve(sClass, sSource, sQualifier) + "#" + sVariable;
    }

    /**
     * The set is made on a variable's first read; a key read twice is kept only once.
     */
    private static void read(Map<String, Set<String>> mapReads, String sVariable, String sKey) {
        Set<String> set = mapReads.get(sVariable);
        if (set == null)
            mapReads.put(sVariable, set = new HashSet<String>());
        set.add(sKey);
    }

    /** The packages of the bundles that the variable holds in the class or in a class it extends. */
    private Set<String> bundlePackages(String sClass, String sVariable) {
        // Walks up at most ten classes along extends, so a cycle or a deep chain still ends; the
        // first class that declares the variable decides the result.
        for (int i = 0; sClass != null && i < 10; i++) {
            String sSource = m_mapSources.get(sClass);
            // A class whose source was not read ends the search with null.
            if (sSource == null)
                return null;
            Set<String> set = new HashSet<String>();
            Matcher m = DECLARATION.matcher(sSource);
            while (m.find())
                if (m.group(1).equals(sVariable))
                    set.add(packageOf(resolve(sClass, sSource, m.group(2))));
            if (!set.isEmpty())
                return set;
            String sSimple = sClass.substring(sClass.lastIndexOf('.') + 1);
            // The extends clause must follow "class <simple name>" before the first brace, so a
            // nested class of another name is not taken.
            m = Pattern.compile("class\\s+" + sSimple + "\\b[^{]*?\\bextends\\s+([\\w.]+)").matcher(sSource);
            // A class without extends sets sClass to null, which ends the loop.
            sClass = m.find() ? resolve(sClass, sSource, m.group(1)) : null;
        }
        return null;
    }

    /** The full name of a class named in the source of sClass, from its imports or its package. */
    private static String resolve(String sClass, String sSource, String sName) {
        // A dotted name that starts in lower case is taken as already fully qualified, such as
        // com.x.Y.
        if (sName.indexOf('.') > 0 && Character.isLowerCase(sName.charAt(0)))
            return sName;
        // Otherwise an import ending in .Name gives the full name; failing that, the class is
        // taken to be in the same package, so Foo in p.B resolves to p.Foo.
        Matcher m = Pattern.compile("(?m)^\\s*import\\s+([\\w.]+\\." + Pattern.quote(sName) + ")\\s*;").matcher(sSource);
        return m.find() ? m.group(1) : packageOf(sClass) + "." + sName;
    }

    private static String packageOf(String sClass) {
        int i = sClass.lastIndexOf('.');
        // A class in the default package has package "".
        return i < 0 ? "" : sClass.substring(0, i);
    }

    private boolean held(Set<String> setPackages, String sKey) throws Exception {
        for (String sPackage : setPackages) {
            Properties props = m_mapBundles.get(sPackage);
            if (props == null) {
                props = new Properties();
                // The bundle is read as Resources.properties in the package's resource folder, so
                // com.x gives com/x/Resources.properties.
                try (InputStream in = getClass().getClassLoader().getResourceAsStream(sPackage.replace('.', '/') + "/Resources.properties")) {
                    if (in != null)
                        props.load(in);
                }
                m_mapBundles.put(sPackage, props);
            }
            if (props.containsKey(sKey))
                return true;
        }
        return false;
    }

    /** Each source by its class name, without comments (string literals kept). */
    private void readSources(File dir) throws Exception {
        // A missing folder lists as null and is skipped.
        File[] aFiles = dir.listFiles();
        if (aFiles == null)
            return;
        for (File file : aFiles) {
            if (file.isDirectory()) {
                readSources(file);
            } else if (file.getName().endsWith(".java")) {
                String sSource = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Matcher m = STRINGS_AND_COMMENTS.matcher(sSource);
                StringBuffer sb = new StringBuffer();
                while (m.find())
                    m.appendReplacement(sb, Matcher.quoteReplacement(m.group().startsWith("/") ? " " : m.group()));
                m.appendTail(sb);
                // The package is searched for in the stripped text, so a commented-out package
                // line is not used.
                Matcher mPackage = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+);").matcher(sb);
                // Removing ".java" (five characters) leaves the class name.
                String sName = file.getName().substring(0, file.getName().length() - 5);
                m_mapSources.put(mPackage.find() ? mPackage.group(1) + "." + sName : sName, sb.toString());
            }
        }
    }
}
