// Build helper, run by exec-maven-plugin at generate-sources with the JDK's single-file launcher.
// Maven puts no AAR on a class path: this unpacks each AAR's classes.jar (and libs/*.jar) into the
// output folder, then writes and compiles an R class for each AAR's package from its R.txt, with
// one id per type and name across all packages (ids shared by packages stay equal).
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.*;

public class AarClasses {
    /**
     * args[0] is the AAR folder and args[1] the class output folder; a stamp file in the output
     * folder makes a rerun with unchanged AARs return at once.
     */
    public static void main(String[] args) throws Exception {
        Path aars = Paths.get(args[0]), out = Paths.get(args[1]);
        Path stamp = out.resolve(".aar-classes");
        // listFiles gives null when the folder is missing or unreadable, and then nothing is done.
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (files == null) return;
        // Sorting fixes the unpack order, so a class found in two jars ends up as the later jar's
        // copy.
        Arrays.sort(files);
        // With no AARs the newest time is 0, so any existing stamp counts as current.
        long newest = Arrays.stream(files).mapToLong(File::lastModified).max().orElse(0);
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() >= newest) return;
        Files.createDirectories(out);
        // Sorted maps and sets keep the ids assigned below the same on every run.
        Map<String, Map<String, Set<String>>> packages = new TreeMap<>();
        Map<String, List<String[]>> styleables = new TreeMap<>();
        Map<String, String> indexes = new HashMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (File aar : files) {
            try (ZipFile zip = new ZipFile(aar)) {
                String manifest = "", rtxt = "";
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only the root classes.jar and jars under libs/ are unpacked.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), out);
                    } else if (n.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes());
                    } else if (n.equals("R.txt")) {
                        rtxt = new String(zip.getInputStream(e).readAllBytes());
                    }
                }
                Matcher m = pkg.matcher(manifest);
                if (!m.find() || rtxt.isBlank()) continue;
                // AARs sharing a package merge their names into one R class.
                Map<String, Set<String>> types = packages.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                Map<String, String> attrById = new HashMap<>();
                // A first pass maps each attr value, as written, to its name, so arrays can refer
                // to attrs whatever order the lines come in.
                for (String line : rtxt.split("\n")) {
                    // A limit of 4 keeps an array's brace list whole: "int[] styleable Foo {
                    // 0x7f040001, 0x7f040002 }" splits into int[], styleable, Foo and the list.
                    String[] p = line.trim().split("\\s+", 4);
                    if (p.length < 4) continue;
                    if (p[1].equals("attr")) attrById.put(p[3], p[2]);
                }
                for (String line : rtxt.split("\n")) {
                    String[] p = line.trim().split("\\s+", 4);
                    if (p.length < 4) continue;
                    types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
                    // Styleable int lines such as Foo_bar are positions in their array, so their
                    // value text is kept per package.
                    if (p[1].equals("styleable") && p[0].equals("int")) {
                        indexes.put(m.group(1) + "." + p[2], p[3].trim());
                    } else if (p[0].equals("int[]")) {
                        // "{ 0x7f040001, 0x7f040002 }" becomes "0x7f040001,0x7f040002". An entry
                        // matching one of this R.txt's attrs becomes attr.<name> so it takes the
                        // merged id, other entries stay as written, and "{ }" gives no entries.
                        String body = p[3].replaceAll("[{}\\s]", "");
                        List<String> attrs = new ArrayList<>();
                        for (String id : body.isEmpty() ? new String[0] : body.split(",")) {
                            attrs.add(attrById.containsKey(id) ? "attr." + attrById.get(id) : id);
                        }
                        styleables.computeIfAbsent(m.group(1), k -> new ArrayList<>())
                                .add(new String[]{p[2], String.join(",", attrs)});
                    }
                }
            }
        }
        // One id per type and name, the same in every package.
        Map<String, Integer> ids = new HashMap<>();
        Map<String, Integer> typeIndex = new HashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (Map<String, Set<String>> types : packages.values()) {
            for (Map.Entry<String, Set<String>> t : types.entrySet()) {
                if (t.getKey().equals("styleable")) continue;
                // size() is read before the key goes in, so types are numbered 1, 2, 3 in the
                // order they are first met.
                int type = typeIndex.computeIfAbsent(t.getKey(), k -> typeIndex.size() + 1);
                for (String name : t.getValue()) {
                    String key = t.getKey() + "." + name;
                    // A name seen in an earlier package keeps its id, so all R classes agree on
                    // its value.
                    if (!ids.containsKey(key)) {
                        // The type goes in the third byte and the entry count, starting at 1, in
                        // the low 16 bits: the third name of type 2 gets 0x7f020003.
                        ids.put(key, 0x7f000000 | (type << 16) | counts.merge(t.getKey(), 1, Integer::sum));
                    }
                }
            }
        }
        Path src = Files.createTempDirectory("aar-r");
        List<File> sources = new ArrayList<>();
        for (Map.Entry<String, Map<String, Set<String>>> p : packages.entrySet()) {
            StringBuilder java = new StringBuilder("package " + p.getKey() + ";\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> t : p.getValue().entrySet()) {
                java.append("  public static final class ").append(t.getKey()).append(" {\n");
                if (t.getKey().equals("styleable")) {
                    Set<String> arrays = new HashSet<>();
                    for (String[] s : styleables.getOrDefault(p.getKey(), List.of())) {
                        arrays.add(s[0]);
                        List<String> values = new ArrayList<>();
                        for (String a : s[1].isEmpty() ? new String[0] : s[1].split(",")) {
                            // An attr.<name> entry always has an id, since its attr line was
                            // recorded in the name pass.
                            values.add(a.startsWith("attr.") ? "0x" + Integer.toHexString(ids.get(a)) : a);
                        }
                        java.append("    public static final int[] ").append(s[0]).append(" = {")
                                .append(String.join(",", values)).append("};\n");
                    }
                    // The index entries (Name_attr) are positions in their array, as R.txt gives them.
                    for (String name : t.getValue()) {
                        // Array names were already written as int[] fields above.
                        if (arrays.contains(name)) continue;
                        java.append("    public static final int ").append(name).append(" = ")
                                .append(indexes.get(p.getKey() + "." + name)).append(";\n");
                    }
                } else {
                    for (String name : t.getValue()) {
                        java.append("    public static final int ").append(name).append(" = 0x")
                                .append(Integer.toHexString(ids.get(t.getKey() + "." + name))).append(";\n");
                    }
                }
                java.append("  }\n");
            }
            java.append("}\n");
            Path file = src.resolve(p.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java);
            sources.add(file.toFile());
        }
        // getSystemJavaCompiler needs a JDK; on a runtime without a compiler it returns null.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            List<String> options = List.of("-d", out.toString(), "-nowarn", "-encoding", "UTF-8");
            // call returns false on any compile error, which stops the build here.
            if (!javac.getTask(null, fm, null, options, null, fm.getJavaFileObjectsFromFiles(sources)).call()) {
                throw new IllegalStateException("R classes did not compile");
            }
        }
        // Written only after every step succeeded, so a failed run is retried on the next build.
        Files.writeString(stamp, packages.size() + " R classes, " + ids.size() + " ids\n");
    }

    private static void unjar(InputStream in, Path out) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // Entries whose normalized path falls outside the output folder are skipped.
                Path target = out.resolve(e.getName()).normalize();
                if (!target.startsWith(out)) continue;
                Files.createDirectories(target.getParent());
                // Files.copy reads only the current entry; REPLACE_EXISTING lets reruns and later
                // jars overwrite files.
                Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
