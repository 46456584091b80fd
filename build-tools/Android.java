/*
 * Runs the Android resource steps of a build as one script: main sets the project and build
 * folders, reads the public framework attributes through aapt, unpacks the AARs for the main and
 * test class paths, packages the resources and writes R classes, then copies the listed sources.
 * unpack fills the Lib list that packageResources reads later. fixRes and its helpers rewrite each
 * library's res/ XML as text, filtering against publicFrameworkAttrs, so loadPublicAttrs has to
 * run before unpack. All output goes under the build folder: classes, aar-res,
 * generated-sources/r, generated-sources/app, the aapt symbols and resources.ap_.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android steps of the Maven build, with the JDK and Debian's aapt only:
 * unpacks the AARs' classes onto the class path, fixes their res/ folders for aapt 1:10,
 * packages the resources, writes the app's and each library's R, and stages the listed sources.
 * Usage: java build-tools/Android.java PROJECT_DIR BUILD_DIR FRAMEWORK_RES_APK [EXTRA_SOURCES,...]
 */
public class Android {
    /**
     * Absolute project and build folders, set by main before any other method runs; every later
     * step resolves its paths from them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        Path framework = Paths.get(args[2]);
        // Loaded first because fixRes, called from unpack, checks android: names against this set
        // without a null check in dropUnknownFrameworkAttrs.
        publicFrameworkAttrs = loadPublicAttrs(framework);
        List<Lib> libs = new ArrayList<>();
        libs.addAll(unpack(target.resolve("aars"), target.resolve("classes")));
        // Test AARs go onto the test class path only; the returned Lib list is dropped, so their
        // resources are not packaged and they get no R.
        unpack(target.resolve("test-aars"), target.resolve("test-classes"));
        packageResources(libs, framework);
        // The fourth argument is optional; an empty string splits into one empty entry, which
        // stageSources skips.
        stageSources(args.length > 3 ? args[3] : "");
    }

    /**
     * One unpacked AAR: its file name without .aar, its manifest package (null when there is no
     * manifest or no package attribute), and its folder under aar-res.
     */
    static class Lib {
        String name, pkg;
        Path dir;
    }

    /** Unzips each AAR's classes.jar and libs/*.jar into classesDir and its res/, R.txt and manifest under target/aar-res. */
    static List<Lib> unpack(Path aars, Path classesDir) throws IOException {
        List<Lib> libs = new ArrayList<>();
        // With no AAR folder the result is empty and the class folder is not created.
        if (!Files.isDirectory(aars)) return libs;
        Files.createDirectories(classesDir);
        List<Path> files;
        // Sorted, so the library order, and with it the -S order given to aapt, is the same on
        // every run.
        try (Stream<Path> s = Files.list(aars)) { files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : files) {
            // For example, core-1.2.aar gives the name core-1.2, which names both its aar-res
            // folder and its stamp.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar-res").resolve(name);
            // The stamp lives with the classes, so a class folder made anew is filled anew.
            Path stamp = classesDir.resolve("META-INF/aars/" + name);
            // An AAR that was already unpacked is not extracted again, but it still yields a Lib
            // read from its existing aar-res folder.
            if (!Files.exists(stamp)) {
                // Clears leftovers of an earlier unpack so that only this AAR's current files
                // remain.
                deleteTree(dir);
                Files.createDirectories(dir);
                Files.createDirectories(stamp.getParent());
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) { unzipClasses(in, classesDir); }
                        } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                            Path out = dir.resolve(n);
                            Files.createDirectories(out.getParent());
                            try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                        }
                    }
                }
                // The fixes run before the stamp is created, so a run that stops earlier leaves no
                // stamp and the AAR is unpacked and fixed again next time.
                if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
                Files.createFile(stamp);
            }
            Lib lib = new Lib();
            lib.name = name;
            lib.dir = dir;
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // The package comes from a plain regex over the manifest text; the first package
                // attribute found wins.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) lib.pkg = m.group(1);
            }
            libs.add(lib);
        }
        return libs;
    }

    static void unzipClasses(InputStream jar, Path classesDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        // Because && binds tighter than ||, the skip covers directories and those META-INF entries
        // that are neither under META-INF/services/ nor .kotlin_module files.
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Kotlin finds a library's top-level functions (viewModelScope, repeatOnLifecycle, ...) through its .kotlin_module.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")
                    && !e.getName().endsWith(".kotlin_module")) continue;
            // Normalizing and then checking the prefix keeps an entry such as ../x.class from
            // landing outside classesDir.
            Path out = classesDir.resolve(e.getName()).normalize();
            if (!out.startsWith(classesDir)) continue;
            Files.createDirectories(out.getParent());
            // Files.copy reads only the current entry from the ZipInputStream, up to its end.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- library res/ fixes for aapt 1:10 (framework API 29) ----

    static Set<String> publicFrameworkAttrs;

    /**
     * Edits the text of every XML file with regexes rather than parsing it, so that the aapt built
     * for framework API 29 accepts the library's resources.
     */
    static void fixRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            Matcher m = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
            // Any folder with a -vN qualifier where N is 30 or more is removed whole: values-v31
            // and drawable-night-v30 go, values-v29 stays.
            if (m.find() && Integer.parseInt(m.group(1)) >= 30) deleteTree(d);
        }
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        // Macros from all files are collected before any file is rewritten, so a reference in one
        // file can take a value defined in another; a name defined twice keeps the value from the
        // file walked last.
        Map<String, String> macros = new HashMap<>();
        for (Path x : xmls) {
            Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(x));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path x : xmls) {
            String s = Files.readString(x), o = s;
            // <id name="x"/> becomes <item type="id" name="x"/>.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Definitions are removed with their leading whitespace, after their values were
            // collected above.
            s = s.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
            // A reference is replaced only when it is a whole attribute value (@macro/m followed
            // by a quote) or a whole element text (between > and <).
            for (Map.Entry<String, String> e : macros.entrySet())
                s = s.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            // A dimen ending in % becomes a fraction item: <dimen name="w">50%</dimen> turns into
            // <item type="dimen" format="fraction" name="w">50%</item>.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // In folders whose names start with layout, every "@id/ becomes "@+id/, so an id that
            // is only referenced also gets declared.
            if (x.getParent().getFileName().toString().startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
            s = fixStyleables(s);
            s = dropUnknownFrameworkAttrs(s);
            // A file is written only when a rewrite changed its text.
            if (!s.equals(o)) Files.writeString(x, s);
        }
        // colours that exist only in -v30 and later folders keep their ids as placeholders in values/
    }

    /**
     * Matches one <attr>, either self-closing or with a body up to </attr>; group 1 holds its
     * attributes and group 2 its body. The lookbehind stops a '/>' ending from being taken as an
     * open tag.
     */
    static final Pattern ATTR = Pattern.compile("(?s)<attr\\b([^>]*?)(?:/>|(?<!/)>(.*?)</attr>)");
    static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");

    /** Inside a declare-styleable, an android: attr may not carry a format or children, and each attr stands once. */
    static String fixStyleables(String s) {
        // Each declare-styleable block is rebuilt attr by attr; text between the attrs is kept by
        // appendReplacement and appendTail.
        Matcher m = Pattern.compile("(?s)(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Duplicates are tracked per block, so one attr may still appear in two different
            // styleables.
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(m.group(2));
            StringBuilder b = new StringBuilder();
            while (a.find()) {
                Matcher n = NAME.matcher(a.group(1));
                // An attr without a name gets the empty name, so only the first such attr in a
                // block is kept.
                String name = n.find() ? n.group(1) : "";
                // A repeated name is dropped, an android: attr is cut down to a bare reference,
                // and anything else stays as written; for example <attr name="android:textColor"
                // format="color"/> becomes <attr name="android:textColor"/>.
                String keep = !seen.add(name) ? "" : name.startsWith("android:") ? "<attr name=\"" + name + "\"/>" : a.group();
                // android:lStar becomes a local float attr named android_lStar; since name changes
                // too, the framework check below does not drop it.
                if (name.equals("android:lStar")) { keep = "<attr format=\"float\" name=\"android_lStar\"/>"; name = "android_lStar"; }
                // An android: attr missing from the public set is removed; when no set was loaded,
                // nothing is removed here.
                if (name.startsWith("android:") && publicFrameworkAttrs != null && !publicFrameworkAttrs.contains(name.substring(8))) keep = "";
                // quoteReplacement keeps any $ or \ in the kept text literal.
                a.appendReplacement(b, Matcher.quoteReplacement(keep));
            }
            a.appendTail(b);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + b + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Items and attributes naming android: attrs that framework-res 29 does not make public are dropped. */
    static String dropUnknownFrameworkAttrs(String s) {
        // Every android:name in the file is checked wherever it appears: attribute, item name or
        // reference.
        Matcher m = Pattern.compile("android:([A-Za-z_]+)").matcher(s);
        Set<String> unknown = new HashSet<>();
        while (m.find()) if (!publicFrameworkAttrs.contains(m.group(1))) unknown.add(m.group(1));
        for (String u : unknown) {
            // For each unknown name, removes style items such as <item
            // name="android:foo">...</item>; (?s) lets the body span lines. The name holds only
            // letters and underscores, so it needs no quoting in the pattern.
            s = s.replaceAll("(?s)<item name=\"android:" + u + "\"[^>]*>.*?</item>", "");
            // Removes XML attributes such as android:foo="..." together with their leading
            // whitespace.
            s = s.replaceAll("\\s+android:" + u + "=\"[^\"]*\"", "");
        }
        return s;
    }

    static Set<String> loadPublicAttrs(Path framework) throws Exception {
        Set<String> attrs = new HashSet<>();
        // Reads aapt's resource dump of the framework APK, with stderr merged into the same
        // stream.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        // Only attr specs whose flags are exactly 0x40000000 are collected, each as its bare name:
        // android:attr/textColor adds textColor.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z_]+): flags=0x40000000").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) attrs.add(m.group(1));
        // All output is read before waitFor, so a full pipe cannot leave aapt blocked.
        p.waitFor();
        return attrs;
    }

    // ---- aapt and R classes ----

    static void packageResources(List<Lib> libs, Path framework) throws Exception {
        // The R sources are cleared and written again on every run.
        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -J with -m writes the app's R.java into package folders under gen; --auto-add-overlay
        // lets library folders add new names instead of only overriding; --output-text-symbols
        // writes the full R.txt that is read below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework.toString(),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", symbols.toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's res/ goes before the libraries'. aapt takes the first match from left to
        // right, so an app resource wins over a library resource of the same name.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (Lib lib : libs) if (Files.isDirectory(lib.dir.resolve("res"))) { cmd.add("-S"); cmd.add(lib.dir.resolve("res").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed aapt run stops the build before any library R is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // Each line reads 'type kind name value', and the limit of 4 keeps an array value
            // whole: 'int[] styleable Foo { 0x1, 0x2 }' maps the key 'styleable Foo' to '{ 0x1,
            // 0x2 }'.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], parts[3]);
        }
        Set<String> done = new HashSet<>();
        for (Lib lib : libs) {
            Path rtxt = lib.dir.resolve("R.txt");
            // A library is skipped when it has no package, no R.txt or an empty one, or a package
            // that an earlier library already wrote; done.add comes last, so only a library that
            // passes the other checks claims its package.
            if (lib.pkg == null || !Files.exists(rtxt) || Files.size(rtxt) == 0 || !done.add(lib.pkg)) continue;
            writeLibraryR(lib.pkg, Files.readAllLines(rtxt), values, gen);
        }
    }

    /**
     * The library's own R.txt decides which names the class has, while the app's R.txt gives their
     * values, so library code sees the same ids as the packaged resources.
     */
    static void writeLibraryR(String pkg, List<String> lines, Map<String, String> values, Path gen) throws IOException {
        // A TreeMap sorts the nested classes by kind, for example attr, id, string, so the file is
        // the same from run to run.
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String line : lines) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            String type = parts[0], kind = parts[1], name = parts[2];
            String value = values.get(kind + " " + name);
            // A name that the app's R.txt lacks gets 0, or an empty array when its type is int[].
            if (value == null) value = type.equals("int[]") ? "{ }" : "0";
            classes.computeIfAbsent(kind, k -> new StringBuilder())
                    .append("    public static ").append(type).append(' ').append(name).append(" = ").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : classes.entrySet())
            out.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        out.append("}\n");
        // The package com.example.lib gives com/example/lib/R.java under gen.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString());
    }

    // ---- the listed sources ----

    /** Copies what build-tools/sources.txt and extra lists (folders or files under src/main/java; a leading '-' leaves one out). */
    static void stageSources(String extra) throws IOException {
        Path src = base.resolve("src/main/java");
        Path out = target.resolve("generated-sources/app");
        // The staging folder is cleared on every run, so a file dropped from the lists also
        // disappears from the output.
        deleteTree(out);
        Files.createDirectories(out);
        List<String> includes = new ArrayList<>(), excludes = new ArrayList<>();
        List<String> lines = new ArrayList<>(Files.readAllLines(base.resolve("build-tools/sources.txt")));
        // Extra entries are split on commas and then handled exactly like lines of sources.txt.
        lines.addAll(Arrays.asList(extra.split(",")));
        for (String line : lines) {
            // Everything from # on is a comment: '-foo/Bar.kt  # old' excludes foo/Bar.kt, and a
            // line that is only a comment is skipped.
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("-")) excludes.add(line.substring(1).trim()); else includes.add(line);
        }
        for (String inc : includes) {
            // An include names a folder or a single file; walking a file yields just that file,
            // and a missing path is skipped.
            Path from = src.resolve(inc).normalize();
            if (!Files.exists(from)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
            for (Path f : files) {
                String rel = src.relativize(f).toString();
                // An exclude matches a file's exact relative path or anything under it as a
                // folder: -a/b leaves out a/b and a/b/c.kt but not a/bc.kt.
                if (excludes.stream().anyMatch(x -> rel.equals(x) || rel.startsWith(x.endsWith("/") ? x : x + "/"))) continue;
                Path to = out.resolve(rel);
                Files.createDirectories(to.getParent());
                // Each file keeps its path relative to src/main/java, so two includes that overlap
                // copy to the same place.
                Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Paths are deleted in reverse sorted order, which puts children before their parents; a path
     * that does not exist is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
