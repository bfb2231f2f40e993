/*
 * Prepares Android inputs for a Maven build: AAR archives named in two list files are unpacked,
 * their class jars are merged into the main or test class directory, and the resource directories
 * and manifest packages of the main-list AARs are collected. Those feed one aapt call that writes
 * R sources and a resource package, whose path is then written into a properties file under the
 * test classes.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin (java tools/PrepareAndroid.java BASEDIR FRAMEWORK_RES_APK):
 * unpacks the AARs that Maven listed (target/aars.txt, target/test-aars.txt) onto the class path,
 * runs Debian's aapt over the app's and the AARs' resources to make R.java for every package and the
 * resource apk, and writes Robolectric's test_config.properties pointing at that apk.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Set<String> runtime = list(target.resolve("aars.txt"));
        Set<String> test = list(target.resolve("test-aars.txt"));
        // An AAR in both lists is unpacked only once, as a runtime AAR.
        test.removeAll(runtime);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String aar : runtime) unpack(aar, target, target.resolve("classes"), resDirs, packages);
        // Passing null lists makes unpack stop after copying classes, so test AARs add no
        // resources or packages to the aapt call.
        for (String aar : test) unpack(aar, target, target.resolve("test-classes"), null, null);

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        packages.remove("com.garlaren.guanyun");
        // Packages are joined with colons, so {a.b, c.d} becomes "a.b:c.d"; the sorted set keeps
        // the order stable between builds.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Path apk = target.resolve("resources.ap_");
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit aborts the build before any properties file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_resource_apk=" + apk + "\n").getBytes("UTF-8"));
    }

    static Set<String> list(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (!Files.exists(file)) return out;
        // Entries are split on the platform path separator, so "x.aar:y.aar" on Unix gives two
        // entries; empty pieces are dropped, and a missing file yields an empty set.
        for (String s : new String(Files.readAllBytes(file), "UTF-8").trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static void unpack(String aar, Path target, Path classes, List<String> resDirs, Set<String> packages)
            throws IOException {
        Path file = Paths.get(aar);
        // The folder name joins the AAR's third ancestor directory with its file name minus
        // ".aar": /r/a/b/c/d.aar becomes "a-d".
        String name = file.getParent().getParent().getParent().getFileName() + "-"
                + file.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        unzip(Files.newInputStream(Paths.get(aar)), dir);
        Files.createDirectories(classes);
        Path jar = dir.resolve("classes.jar");
        // Classes from every AAR land in one directory; a later AAR overwrites same-named files.
        if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                for (Path l : ds) unzip(Files.newInputStream(l), classes);
            }
        }
        if (resDirs == null) return;
        Path res = dir.resolve("res");
        // Only a res folder with at least one entry is passed to aapt.
        if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) resDirs.add(res.toString());
        Path manifest = dir.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
            // Only the first package attribute in the manifest is taken.
            if (m.find()) packages.add(m.group(1));
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path lies outside dir are skipped, as is everything
                // under META-INF.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes, since the zip stream stops at each
                // entry's end.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
