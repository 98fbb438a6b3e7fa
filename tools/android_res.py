#!/usr/bin/env python3
"""Builds the Android resources with Debian's aapt v1 and unpacks the AARs' classes.

Usage: android_res.py BASEDIR TARGET FRAMEWORK_RES_APK

1. Unzips every AAR that Maven copied to TARGET/aars (main into TARGET/classes, test-only into
   TARGET/test-classes) and rewrites its res/ into a form aapt v1 accepts.
2. Turns src/main/java/com/travel/edriver/R$id.java into pinned ids (ids.xml + public.xml), so
   every id keeps its value.
3. Runs aapt over the app's res, the pinned ids and the libraries' res; writes
   TARGET/app-resources.apk (read by Robolectric) and the R classes of the app and the libraries.
"""
import os, re, shutil, subprocess, sys, zipfile

base, target, framework = sys.argv[1:4]
APP_PKG = "com.travel.edriver"
# packages of the app's own code that read the app's R under another name
ALIAS_PKGS = ["com.zensator.common", "com.qmuiteam.qmui", "com.amap.api.navi"]
work = os.path.join(target, "aar-unpacked")
gen = os.path.join(target, "generated-sources", "aapt")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
for d in (work, gen):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)


def unzip_classes(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as z:
        for n in z.namelist():
            if n.endswith("/") or n.endswith("module-info.class") or n == "META-INF/MANIFEST.MF":
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(z.read(n))


def rewrite_res(res):
    for root, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            p = os.path.join(root, name)
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            new = re.sub(r'(<attr)\s+format="[^"]*"\s+(name="android:[^"]+")', r"\1 \2", new)
            folder = os.path.basename(root)
            if folder.startswith(("layout", "xml", "menu")):
                new = new.replace('="@id/', '="@+id/')
            if new != text:
                open(p, "w", encoding="utf-8").write(new)


main_aars = set(os.listdir(os.path.join(target, "aars", "main")))
libs = []  # (name, unpacked dir)
for scope in ("main", "all"):
    folder = os.path.join(target, "aars", scope)
    for aar in sorted(os.listdir(folder)):
        if scope == "all" and aar in main_aars:
            continue
        dest = os.path.join(work, aar[:-4])
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            z.extractall(dest)
        out = classes if scope == "main" else test_classes
        if os.path.exists(os.path.join(dest, "classes.jar")):
            unzip_classes(os.path.join(dest, "classes.jar"), out)
        libdir = os.path.join(dest, "libs")
        if os.path.isdir(libdir):
            for j in os.listdir(libdir):
                if j.endswith(".jar"):
                    unzip_classes(os.path.join(libdir, j), out)
        if scope == "main":
            if os.path.isdir(os.path.join(dest, "res")):
                rewrite_res(os.path.join(dest, "res"))
            libs.append(dest)

# pinned ids from R$id.java
pinned = os.path.join(target, "pinned-res", "values")
shutil.rmtree(os.path.dirname(pinned), ignore_errors=True)
os.makedirs(pinned)
ids = re.findall(r"public static final int (\w+) = (\d+);",
                 open(os.path.join(base, "src/main/java/com/travel/edriver/R$id.java")).read())
with open(os.path.join(pinned, "pinned_ids.xml"), "w") as f:
    f.write("<resources>\n" + "".join(f'  <item type="id" name="{n}"/>\n' for n, _ in ids) + "</resources>\n")
with open(os.path.join(pinned, "pinned_public.xml"), "w") as f:
    f.write("<resources>\n" + "".join(f'  <public type="id" name="{n}" id="0x{int(v):08x}"/>\n'
                                        for n, v in ids) + "</resources>\n")

# library order: the first -S wins on duplicates
ORDER = ["pictureselector", "qmui", "BaseRecyclerViewAdapterHelper", "glide", "material", "constraintlayout",
         "viewpager2", "appcompat-1", "appcompat-resources", "swiperefreshlayout", "recyclerview",
         "coordinatorlayout", "transition", "cardview", "fragment", "core-1", "lifecycle-runtime",
         "lifecycle-viewmodel-2", "savedstate"]


def rank(d):
    name = os.path.basename(d)
    for i, k in enumerate(ORDER):
        if name.startswith(k):
            return i
    return len(ORDER)


libs.sort(key=rank)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", framework,
       "-S", os.path.dirname(pinned)]
if os.path.isdir(os.path.join(base, "src/main/res")):
    cmd += ["-S", os.path.join(base, "src/main/res")]
for d in libs:
    if os.path.isdir(os.path.join(d, "res")):
        cmd += ["-S", os.path.join(d, "res")]
if os.path.isdir(os.path.join(base, "src/main/assets")):
    cmd += ["-A", os.path.join(base, "src/main/assets")]
for d in libs:
    if os.path.isdir(os.path.join(d, "assets")):
        cmd += ["-A", os.path.join(d, "assets")]
cmd += ["-J", gen, "--output-text-symbols", target, "-F", os.path.join(target, "app-resources.apk")]
r = subprocess.run(cmd)
if r.returncode != 0:
    sys.exit(r.returncode)

# R classes for the libraries and the alias packages, from the final table
table = {}
order = []
for line in open(os.path.join(target, "R.txt")):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    table[(typ, name)] = (kind, value)
    order.append((typ, name))


def write_r(pkg, keys):
    by_type = {}
    for typ, name in keys:
        if (typ, name) in table:
            by_type.setdefault(typ, []).append(name)
    out = [f"package {pkg};\n\npublic final class R {{\n"]
    for typ in sorted(by_type):
        out.append(f"  public static final class {typ} {{\n")
        for name in by_type[typ]:
            kind, value = table[(typ, name)]
            if kind == "int[]":
                out.append(f"    public static final int[] {name} = {value.replace(' ', '')};\n")
            else:
                out.append(f"    public static final int {name} = {value};\n")
        out.append("  }\n")
    out.append("}\n")
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("".join(out))


done = {APP_PKG}
for pkg in ALIAS_PKGS:
    write_r(pkg, order)
    done.add(pkg)
for d in libs:
    rtxt = os.path.join(d, "R.txt")
    if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
        continue
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(d, "AndroidManifest.xml")).read()).group(1)
    if pkg in done:
        continue
    done.add(pkg)
    keys = []
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            keys.append((parts[1], parts[2]))
    write_r(pkg, keys)
