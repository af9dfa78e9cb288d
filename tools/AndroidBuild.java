import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources as
 * {@code java tools/AndroidBuild.java BASEDIR TARGETDIR AAPT FRAMEWORK_RES_APK}
 * (a single-file Java program: no compile step, nothing but the JDK).
 *
 * <ol>
 *   <li>Copies src/main/java and stubs/ into target/src-build, less the files named in
 *       build-exclude.txt (one path a line; text after '#' is the reason): the build grows as
 *       files leave that list; and less those README.md's "Files left out for good" names.
 *   <li>Reads target/aar/main.classpath and target/aar/test.classpath, written by
 *       dependency:build-classpath (includeTypes=aar), so the AARs come in Maven's class-path order.
 *   <li>Unzips each AAR to target/aar/NAME/ (rewriting three aapt2-only spellings in its res/,
 *       see fixValuesForAaptV1) and copies the classes of its classes.jar and libs/*.jar into
 *       target/classes (AARs only in test scope: target/test-classes). That is how they reach the
 *       compile and test class paths: Maven itself puts no AAR on a class path.
 *   <li>Runs aapt (v1) once over src/main/res and every AAR's res/ (first -S wins), linked
 *       against framework-res.apk (API 29): the compiled resources + manifest + assets go to
 *       target/aapt/resources.ap_, the symbols with their final ids to target/aapt/R.txt.
 *   <li>Writes R.java into target/generated-sources/aapt from that R.txt: the app package's R with
 *       every symbol, and for each AAR package (from its AndroidManifest.xml) an R with the
 *       symbols of that AAR's own R.txt, all with the same final ids. (aapt's --extra-packages
 *       does the same but copies every symbol into every R: 92 MB of source for 37 packages.)
 *   <li>Writes target/test-classes/com/android/tools/test_config.properties, which Robolectric
 *       reads to find the manifest, the resource apk and the package of R.
 * </ol>
 */
public class AndroidBuild {
  static Path base;
  static Path target;

  public static void main(String[] args) throws Exception {
    base = Paths.get(args[0]).toAbsolutePath();
    target = Paths.get(args[1]).toAbsolutePath();
    String aapt = args.length > 2 ? args[2] : "aapt";
    String frameworkRes =
        args.length > 3 ? args[3] : "/usr/share/android-framework-res/framework-res.apk";
    long t0 = System.currentTimeMillis();
    if (!Files.exists(Paths.get(frameworkRes))) {
      System.err.println("[AndroidBuild] " + frameworkRes + " is missing: "
          + "apt-get install -y aapt android-framework-res");
      System.exit(2);
    }

    syncSources(target.resolve("src-build"));

    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    String appPackage = packageOf(manifest);

    List<Path> mainAars = readClasspath(target.resolve("aar/main.classpath"));
    List<Path> testAars = readClasspath(target.resolve("aar/test.classpath"));
    testAars.removeAll(mainAars);

    Path classes = target.resolve("classes");
    Path testClasses = target.resolve("test-classes");

    // Library classes live in target/classes and target/test-classes. When the set of AARs
    // changes (a version bump, a removed library), start those two folders afresh so that no
    // class of an old AAR stays behind; javac/kotlinc then recompile everything.
    Path aarSet = target.resolve("aar/extracted.list");
    String currentSet = "main=" + mainAars + "\ntest=" + testAars + "\n";
    if (!Files.exists(aarSet)
        || !new String(Files.readAllBytes(aarSet), StandardCharsets.UTF_8).equals(currentSet)) {
      deleteTree(classes);
      deleteTree(testClasses);
    }
    List<String> resDirs = new ArrayList<>();
    List<String> assetDirs = new ArrayList<>();
    Map<String, Path> libraries = new LinkedHashMap<>(); // library package -> unpacked AAR dir

    Path appRes = base.resolve("src/main/res");
    if (Files.isDirectory(appRes)) resDirs.add(appRes.toString());
    Path appAssets = base.resolve("src/main/assets");
    if (Files.isDirectory(appAssets)) assetDirs.add(appAssets.toString());

    for (Path aar : mainAars) {
      Path dir = unpack(aar);
      copyClasses(dir, classes);
      Path res = dir.resolve("res");
      Path libManifest = dir.resolve("AndroidManifest.xml");
      if (Files.isDirectory(res) && hasFiles(res)) {
        resDirs.add(res.toString());
      }
      if (Files.exists(libManifest) && hasSymbols(dir)) {
        String pkg = packageOf(libManifest);
        if (pkg != null && !pkg.equals(appPackage)) libraries.putIfAbsent(pkg, dir);
      }
      Path assets = dir.resolve("assets");
      if (Files.isDirectory(assets) && hasFiles(assets)) assetDirs.add(assets.toString());
    }
    for (Path aar : testAars) {
      copyClasses(unpack(aar), testClasses);
    }

    Files.write(aarSet, currentSet.getBytes(StandardCharsets.UTF_8));

    Path gen = target.resolve("generated-sources/aapt");
    Path out = target.resolve("aapt");
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(out.resolve("r-java"));
    Path apk = out.resolve("resources.ap_");

    List<String> cmd = new ArrayList<>();
    cmd.add(aapt);
    cmd.add("package");
    cmd.add("-f");
    cmd.add("--auto-add-overlay");
    cmd.add("--no-crunch");
    cmd.add("-M");
    cmd.add(manifest.toString());
    cmd.add("-I");
    cmd.add(frameworkRes);
    for (String r : resDirs) {
      cmd.add("-S");
      cmd.add(r);
    }
    for (String a : assetDirs) {
      cmd.add("-A");
      cmd.add(a);
    }
    cmd.add("-J"); // aapt writes R.txt only together with an R.java; we write our own R classes
    cmd.add(out.resolve("r-java").toString());
    cmd.add("-F");
    cmd.add(apk.toString());
    cmd.add("--output-text-symbols");
    cmd.add(out.toString());
    Files.write(out.resolve("aapt-command.txt"), String.join("\n", cmd).getBytes(StandardCharsets.UTF_8));

    Process p;
    try {
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException e) {
      System.err.println("[AndroidBuild] cannot run " + aapt + " (" + e.getMessage() + "): "
          + "apt-get install -y aapt android-framework-res");
      System.exit(2);
      return;
    }
    StringBuilder log = new StringBuilder();
    try (BufferedReader r =
        new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) log.append(line).append('\n');
    }
    int rc = p.waitFor();
    Files.write(out.resolve("aapt.log"), log.toString().getBytes(StandardCharsets.UTF_8));
    if (rc != 0) {
      System.err.print(log);
      System.err.println("aapt failed (exit " + rc + "); command in " + out.resolve("aapt-command.txt"));
      System.exit(rc);
    }

    // R classes: the app's with every symbol, each library's with the symbols of its own R.txt,
    // all with the final ids from the R.txt that aapt just wrote.
    Map<String, String> symbols = readSymbols(out.resolve("R.txt"));
    writeR(gen, appPackage, symbols, symbols);
    int missing = 0;
    for (Map.Entry<String, Path> lib : libraries.entrySet()) {
      Path libR = lib.getValue().resolve("R.txt");
      Map<String, String> wanted = Files.exists(libR) ? readSymbols(libR) : symbols;
      missing += writeR(gen, lib.getKey(), wanted, symbols);
    }
    if (missing > 0) {
      System.out.println("[AndroidBuild] " + missing + " library symbols not in the app's R.txt"
          + " (written as 0 / empty array): see " + out.resolve("missing-symbols.txt"));
      Files.write(out.resolve("missing-symbols.txt"), missingLog.toString().getBytes(StandardCharsets.UTF_8));
    }

    // Robolectric: com/android/tools/test_config.properties on the test class path
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    String props =
        "android_merged_manifest=" + manifest + "\n"
            + "android_resource_apk=" + apk + "\n"
            + "android_custom_package=" + appPackage + "\n";
    Files.write(cfg, props.getBytes(StandardCharsets.UTF_8));

    System.out.printf(
        "[AndroidBuild] %d AARs (+%d test-only), %d res dirs, %d R packages, %d ms%n",
        mainAars.size(), testAars.size(), resDirs.size(), libraries.size() + 1,
        System.currentTimeMillis() - t0);
  }

  /** Mirrors src/main/java and stubs/ (less build-exclude.txt) into dest; unchanged files keep their time. */
  static void syncSources(Path dest) throws IOException {
    Set<String> excluded = new java.util.HashSet<>();
    // BUILD_EXCLUDE names another list for a trial build (e.g. with the editor's files in)
    String other = System.getenv("BUILD_EXCLUDE");
    Path list = other != null ? Paths.get(other) : base.resolve("build-exclude.txt");
    if (Files.exists(list)) {
      for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
        String path = line.replaceAll("#.*", "").trim();
        if (!path.isEmpty()) excluded.add(path);
      }
    }
    // Files left out for good are named in README.md's table, one `path` a row, with the reason.
    Path readme = base.resolve("README.md");
    if (Files.exists(readme)) {
      Matcher m = Pattern.compile("(?m)^\\| `((?:src/main/java|stubs)/[^`]+)`")
          .matcher(new String(Files.readAllBytes(readme), StandardCharsets.UTF_8));
      while (m.find()) excluded.add(m.group(1));
    }
    Set<Path> wanted = new java.util.HashSet<>();
    for (String root : new String[] {"src/main/java", "stubs"}) {
      Path dir = base.resolve(root);
      if (!Files.isDirectory(dir)) continue;
      List<Path> files = new ArrayList<>();
      try (Stream<Path> s = Files.walk(dir)) {
        s.filter(Files::isRegularFile).forEach(files::add);
      }
      for (Path f : files) {
        if (excluded.contains(base.relativize(f).toString().replace('\\', '/'))) continue;
        Path to = dest.resolve(dir.relativize(f).toString());
        wanted.add(to);
        if (Files.exists(to) && Files.size(to) == Files.size(f)
            && Files.getLastModifiedTime(to).equals(Files.getLastModifiedTime(f))) continue;
        Files.createDirectories(to.getParent());
        Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    if (Files.isDirectory(dest)) {
      List<Path> stale = new ArrayList<>();
      try (Stream<Path> s = Files.walk(dest)) {
        s.filter(f -> Files.isRegularFile(f) && !wanted.contains(f)).forEach(stale::add);
      }
      for (Path f : stale) Files.delete(f);
    }
  }

  static final StringBuilder missingLog = new StringBuilder();

  /** R.txt lines ("int attr foo 0x7f010000", "int[] styleable Bar { 0x.., 0x.. }") by "type name". */
  static Map<String, String> readSymbols(Path rtxt) throws IOException {
    Map<String, String> map = new LinkedHashMap<>();
    for (String line : Files.readAllLines(rtxt, StandardCharsets.UTF_8)) {
      String[] f = line.trim().split("\\s+", 4);
      if (f.length < 4) continue;
      map.put(f[1] + " " + f[2], line.trim());
    }
    return map;
  }

  /** Writes PKG.R with the given symbols; returns how many of them had no value. */
  static int writeR(Path gen, String pkg, Map<String, String> wanted, Map<String, String> values)
      throws IOException {
    Map<String, StringBuilder> byType = new LinkedHashMap<>();
    int missing = 0;
    for (Map.Entry<String, String> w : wanted.entrySet()) {
      String key = w.getKey();
      String type = key.substring(0, key.indexOf(' '));
      String name = key.substring(key.indexOf(' ') + 1);
      String line = values.get(key);
      String decl;
      if (line == null) {
        missing++;
        missingLog.append(pkg).append(' ').append(key).append('\n');
        decl = w.getValue().startsWith("int[] ") ? "int[] " + name + " = {}" : "int " + name + " = 0";
      } else if (line.startsWith("int[] ")) {
        decl = "int[] " + name + " = " + line.substring(line.indexOf('{'));
      } else {
        decl = "int " + name + " = " + line.substring(line.lastIndexOf(' ') + 1);
      }
      byType.computeIfAbsent(type, t -> new StringBuilder())
          .append("    public static final ").append(decl).append(";\n");
    }
    StringBuilder src = new StringBuilder();
    src.append("/* generated by tools/AndroidBuild.java from aapt's R.txt; do not edit */\n");
    src.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
      src.append("  public static final class ").append(e.getKey()).append(" {\n    private ")
          .append(e.getKey()).append("() {}\n").append(e.getValue()).append("  }\n");
    }
    src.append("}\n");
    Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(file.getParent());
    Files.write(file, src.toString().getBytes(StandardCharsets.UTF_8));
    return missing;
  }

  static List<Path> readClasspath(Path file) throws IOException {
    List<Path> list = new ArrayList<>();
    if (!Files.exists(file)) return list;
    String s = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
    if (s.isEmpty()) return list;
    for (String e : s.split(java.io.File.pathSeparator)) list.add(Paths.get(e.trim()));
    return list;
  }

  /** target/aar/ARTIFACTDIR-VERSION, e.g. target/aar/androidx.appcompat.appcompat-1.3.1 */
  static Path unpack(Path aar) throws IOException {
    // ~/.m2/repository/<group path>/<artifactId>/<version>/<artifactId>-<version>.aar
    Path versionDir = aar.getParent();
    Path artifactDir = versionDir.getParent();
    Path groupLast = artifactDir.getParent();
    String name =
        groupLast.getFileName() + "." + artifactDir.getFileName() + "-" + versionDir.getFileName();
    Path dir = target.resolve("aar").resolve(name);
    Path stamp = dir.resolve(".unpacked");
    if (Files.exists(stamp)
        && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
      return dir;
    }
    deleteTree(dir);
    Files.createDirectories(dir);
    unzip(Files.newInputStream(aar), dir, null);
    fixValuesForAaptV1(dir.resolve("res"));
    Files.write(stamp, new byte[0]);
    return dir;
  }

  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  static final Pattern ANDROID_ATTR_FORMAT =
      Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");

  /**
   * AARs hold resources written for aapt2. Two spellings aapt v1 rejects are rewritten to what
   * means the same for it: {@code <id name="x"/>} becomes {@code <item type="id" name="x"/>}, and
   * a format on a reused framework attribute ({@code <attr format="dimension"
   * name="android:translationX"/>}) is dropped: the framework already defines it; and in
   * layouts and other XML files a reference {@code @id/x} becomes {@code @+id/x}.
   */
  static void fixValuesForAaptV1(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      files = new ArrayList<>();
      s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add);
    }
    for (Path f : files) {
      String x = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
      String y;
      if (f.getParent().getFileName().toString().startsWith("values")) {
        y = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
        y = ANDROID_ATTR_FORMAT.matcher(y).replaceAll("<attr name=\"$1\"");
      } else {
        // aapt2 resolves @id/x that a later view of the file declares; aapt v1 needs @+id/x
        y = x.replace("\"@id/", "\"@+id/");
      }
      if (!y.equals(x)) Files.write(f, y.getBytes(StandardCharsets.UTF_8));
    }
  }

  static void copyClasses(Path aarDir, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>();
    Path cj = aarDir.resolve("classes.jar");
    if (Files.exists(cj)) jars.add(cj);
    Path libs = aarDir.resolve("libs");
    if (Files.isDirectory(libs)) {
      try (Stream<Path> s = Files.list(libs)) {
        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    for (Path jar : jars) unzip(Files.newInputStream(jar), dest, AndroidBuild::keepClassEntry);
  }

  /** Skip what would confuse javac/kotlinc or the jar: module-info, multi-release dirs, signatures. */
  static boolean keepClassEntry(String name) {
    if (name.endsWith("module-info.class")) return false;
    if (name.startsWith("META-INF/versions/")) return false;
    if (name.equals("META-INF/MANIFEST.MF")) return false;
    if (name.startsWith("META-INF/")
        && (name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA"))) return false;
    return true;
  }

  interface Filter {
    boolean keep(String name);
  }

  static void unzip(InputStream in, Path dest, Filter filter) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (n.contains("..")) continue;
        if (filter != null && !filter.keep(n)) continue;
        Path f = dest.resolve(n);
        if (e.isDirectory()) {
          Files.createDirectories(f);
        } else {
          Files.createDirectories(f.getParent());
          Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

  static String packageOf(Path manifest) throws IOException {
    Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  /** A library needs an R class when it declares resources (R.txt not empty, or a res/ dir). */
  static boolean hasSymbols(Path aarDir) throws IOException {
    Path rtxt = aarDir.resolve("R.txt");
    if (Files.exists(rtxt)) return Files.size(rtxt) > 0;
    Path res = aarDir.resolve("res");
    return Files.isDirectory(res) && hasFiles(res);
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      s.sorted((a, b) -> b.getNameCount() - a.getNameCount())
          .forEach(
              f -> {
                try {
                  Files.delete(f);
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
              });
    }
  }
}
